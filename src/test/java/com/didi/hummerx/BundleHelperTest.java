/*
 * Every test zips one script into memory, serves the archive from a fresh MockWebServer, publishes
 * a toggle whose params point at that URL with an MD5 sign, and then calls fetchBundle and waits
 * for one of its callbacks. A matching sign must leave a readable local bundle behind. A wrong
 * sign must yield an error after the download is made, and a sign that matches a truncated archive
 * must also yield an error. In both error cases no bundle may be kept.
 */
package com.didi.hummerx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.didi.hummerx.bundle.data.BundleInfo;
import com.didi.hummerx.bundle.utils.EncryptUtils;
import com.didichuxing.apollo.sdk.net.ApolloServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/**
 * Bundle lookup (toggle store) and download (local server) as BundleHelper does them.
 */
@RunWith(RobolectricTestRunner.class)
public class BundleHelperTest {

    /**
     * The script stored in the archive; reading the bundle back must return exactly this text.
     */
    private static final String JS = "var page = 'order';";

    private final Context context = RuntimeEnvironment.getApplication();
    private MockWebServer server;
    private byte[] zip;

    @Before
    public void setUp() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            // The entry name pairs the bundle name with the version that publish() announces.
            out.putNextEntry(new ZipEntry("order_1.2.0.js"));
            out.write(JS.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        zip = bytes.toByteArray();
        server = new MockWebServer();
        // One response per server, since each test fetches once.
        server.enqueue(new MockResponse().setBody(new Buffer().write(zip)));
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Publishes an allowed toggle whose params carry force_mode, the bundle name, the URL, the
     * sign and the version. The URL is built from the current server, so this must run after any
     * server is swapped in.
     */
    private void publish(String sign) {
        ApolloServer.setConfig("{\"namespace\":\"ns\",\"toggles\":[{\"name\":\"hx_order_bundle\",\"allow\":1,"
                + "\"experiment\":{\"name\":\"g\",\"params\":{\"force_mode\":1,\"bundle_name\":\"order\","
                + "\"bundle_url\":\"" + server.url("/bundles/order.zip") + "\",\"bundle_sign\":\"" + sign + "\","
                + "\"version\":\"1.2.0\"}}}]}");
    }

    /**
     * Returns the BundleInfo on success or the Exception on error; fails the test if neither
     * callback fires within 10 seconds.
     */
    private Object fetch() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Object> result = new AtomicReference<>();
        BundleHelper.fetchBundle(context, "hx_order_bundle", new BundleHelper.OnSingleDownloadCallback() {
            @Override
            public void onSuccess(BundleInfo bundleInfo) {
                result.set(bundleInfo);
                done.countDown();
            }

            @Override
            public void onError(Exception e) {
                result.set(e);
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result.get();
    }

    @Test
    public void downloadsTheToggledBundleAndReadsItBack() throws Exception {
        // Lowercase hex MD5 of exactly the bytes that are served, so the sign matches.
        publish(EncryptUtils.md5ToString(zip).toLowerCase());

        assertTrue(fetch() instanceof BundleInfo);

        BundleInfo local = BundleHelper.readJsBundle(context, "order", null);
        assertEquals("1.2.0", local.version);
        assertEquals(JS, local.strJs);
        // Right after the download, the stored bundle matches the remote info, so nothing newer is
        // reported.
        assertFalse(BundleHelper.hasNewBundle(context, BundleHelper.readRemoteBundleInfo("hx_order_bundle")));
    }

    @Test
    public void aBundleWhoseSignDiffersIsNotKept() throws Exception {
        // Has the shape of a 32-hex-digit MD5 but is not the archive's digest.
        publish("0123456789ABCDEF0123456789ABCDEF");

        assertTrue(fetch() instanceof Exception);
        // A request did reach the server, so the bundle is rejected after it is downloaded, not
        // before.
        assertNotNull(server.takeRequest(1, TimeUnit.SECONDS));
        assertFalse(BundleHelper.bundleExists(context, "order"));
    }

    @Test
    public void aBundleThatDoesNotUnpackIsNotKept() throws Exception {
        // The archive is cut inside its only entry's data, so unzipping it fails.
        byte[] cut = Arrays.copyOf(zip, 50);
        // The setUp server already holds the full archive in its queue, so it is replaced by one
        // that serves the cut bytes.
        server.shutdown();
        server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(cut)));
        server.start();
        // The sign matches the cut bytes, so unpacking is the only step that can fail.
        publish(EncryptUtils.md5ToString(cut).toLowerCase());

        assertTrue(fetch() instanceof Exception);
        assertFalse(BundleHelper.bundleExists(context, "order"));
    }
}
