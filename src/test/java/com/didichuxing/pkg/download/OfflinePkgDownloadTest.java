/*
 * Runs the offline package download against MockWebServer, whose host is passed in through a
 * system property. The first queued response lists one package with its URL, MD5 hash and
 * manifest; the second serves the zip itself. The test marks the app foreground, advances the main
 * looper by 61 seconds and starts OfflinePkgMgr. It checks that a POST to getUpdates is followed
 * by a request for the zip. It then polls until index.html is unpacked and the manager resolves
 * the manifest's resource URL to that file, and checks that an entry the manifest does not list is
 * absent.
 */
package com.didichuxing.pkg.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.didi.express.ps_foundation.core.PulsarContext;
import com.didichuxing.pkg.download.core.AppStateTracker;
import com.didichuxing.pkg.download.pojo.ManifestBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class OfflinePkgDownloadTest {

    static MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // The server's root URL ends in a slash, which the regex strips so the host is stored
        // without one.
        System.setProperty("offline.pkg.host", server.url("").toString().replaceAll("/$", "")); // the app's provider reads it
        PulsarContext.init(RuntimeEnvironment.getApplication(), null); // as PulsarApplication.attachBaseContext does it
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("offline.pkg.host");
        server.shutdown();
    }

    /**
     * Builds a zip with the named entry plus junk.txt, which the manifest in the test does not
     * list, so dropping unlisted entries can be checked.
     */
    private static byte[] zip(String name, String content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(bytes)) {
            zos.putNextEntry(new ZipEntry(name));
            zos.write(content.getBytes(StandardCharsets.UTF_8));
            zos.closeEntry();
            zos.putNextEntry(new ZipEntry("junk.txt"));
            zos.write("not in manifest".getBytes(StandardCharsets.UTF_8));
            zos.closeEntry();
        }
        return bytes.toByteArray();
    }

    @Test
    public void packageListFetchedThenPackageDownloadedCheckedAndUnpacked() throws Exception {
        byte[] zip = zip("index.html", "<h1>offline</h1>");
        // MD5 of the exact zip bytes as 32 lowercase hex digits. %032x pads with leading zeros,
        // and signum 1 keeps a digest whose first byte is 0x80 or above from reading as negative.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip)));
        server.enqueue(new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"ok\",\"data\":{\"pkgs\":[{"
                + "\"key\":\"home\",\"type\":\"h5\",\"version\":\"2\",\"operate\":\"add\","
                + "\"url\":\"" + server.url("/pkgs/home.zip") + "\",\"hash\":\"" + md5 + "\","
                + "\"manifest\":[{\"resource\":\"https://page.example/home\",\"target\":\"index.html\"}]}]}}"));
        server.enqueue(new MockResponse().setBody(new Buffer().write(zip)));

        // the app is in the foreground and more than a minute has passed since boot
        AppStateTracker.INSTANCE.setState(AppStateTracker.STATE_FOREGROUND);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        OfflinePkgMgr.getInstance().init();
        // Runs any tasks init posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        // takeRequest returns requests in arrival order, or null after 5 seconds without one,
        // which assertNotNull turns into a failure.
        RecordedRequest updates = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(updates);
        assertEquals("/pkgs/getUpdates", updates.getPath());
        assertEquals("POST", updates.getMethod());
        RecordedRequest download = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(download);
        assertEquals("/pkgs/home.zip", download.getPath());

        Application app = RuntimeEnvironment.getApplication();
        // The cache root is the pkgdownload external files dir when one is returned, else a
        // pkgdownload dir under the internal files dir; the package sits below it under type then
        // key, here h5/home.
        File cacheDir = new File(app.getExternalFilesDir("pkgdownload") != null
                ? app.getExternalFilesDir("pkgdownload") : new File(app.getFilesDir(), "pkgdownload"), "h5/home");
        File index = new File(cacheDir, "index.html");
        AtomicReference<ManifestBean> loaded = new AtomicReference<>();
        // Up to 100 rounds of 50 ms. The lookup is made only once index.html exists and repeats
        // each round until onLoadSuccess stores a bean; failures are ignored and retried.
        for (int i = 0; i < 100 && loaded.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            if (index.exists()) {
                OfflinePkgMgr.getInstance().getPkgManifestAsyn("https://page.example/home", new LoadOfflinePkgListener() {
                    @Override public void onLoadSuccess(ManifestBean bean, Map<String, String> updatedDicts) { loaded.set(bean); }
                    @Override public void onLoadFailure(int errorCode, String errorInfo) { }
                });
            }
        }
        assertNotNull(loaded.get());
        // localPath must be the unpacked file that the manifest maps the resource URL to.
        assertEquals(index.getAbsolutePath(), loaded.get().localPath);
        assertEquals("<h1>offline</h1>", new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8));
        // only what the manifest lists is kept
        assertTrue(!new File(cacheDir, "junk.txt").exists());
    }
}
