package com.didi.mait.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.didi.mait.sdk.bean.BundleResult;
import com.didi.mait.sdk.common.MTConstant;
import com.didi.mait.sdk.loader.OnLoadListener;
import com.didi.mait.sdk.utils.BundleUtil;
import com.didi.pay.util.MaitUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import localserver.MaitPackageServer;

/**
 * The cashier's script bundle is installed by the package SDK from its package service (a local
 * server), then loaded by its mait:// URL.
 */
@RunWith(RobolectricTestRunner.class)
public class MaitInstallTest {
    private MaitPackageServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new MaitPackageServer();
        // Set before any SDK call in the tests, so the requests of preloadBundle and loadUrl can
        // be aimed at this server's base URL.
        System.setProperty(MTConstant.SERVER_URL_PROPERTY, server.baseUrl());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Cleared before the server stops, so no later code reads the address of a stopped server.
        System.clearProperty(MTConstant.SERVER_URL_PROPERTY);
        server.stop();
    }

    /**
     * Returns the first value either callback hands over: the BundleResult on success, the
     * Exception on failure, or null if neither arrives within 20 seconds. Callers tell these cases
     * apart with instanceof.
     */
    private Object load(String appId, String url) throws InterruptedException {
        AtomicReference<Object> outcome = new AtomicReference<>();
        Mait.loadUrl(appId, url, new OnLoadListener() {
            @Override
            public void onLoadSuccess(BundleResult result) {
                outcome.set(result);
            }

            @Override
            public void onLoadStart(boolean isNeedWaiting) {
            }

            @Override
            public void onLoadFailed(Exception e) {
                outcome.set(e);
            }
        });
        // A 20000 ms deadline. Each pass idles the main looper and then sleeps 20 ms, so there are
        // roughly 1000 passes at most before null is returned.
        long end = System.currentTimeMillis() + 20000;
        while (outcome.get() == null && System.currentTimeMillis() < end) {
            // Callbacks posted to the Robolectric main looper run only when it is idled; without
            // this the outcome could stay null until the deadline.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return outcome.get();
    }

    @Test
    public void preloadDownloadsUnzipsAndInstallsTheBundle() throws Exception {
        // Publishes version 1.0.2 of module unipay.hummer.general with one JS file holding the
        // UTF-8 bytes of "render(cashier)", which the assertions expect back word for word.
        server.publish("app.ok", "1.0.2", "unipay.hummer.general",
                Collections.singletonMap("unipay.hummer.general.js", "render(cashier)".getBytes(StandardCharsets.UTF_8)));

        MaitUtil.preloadBundle(context, "app.ok", MaitUtil.GENERAL_RES_ID, "JsBundles.cashier/general");
        Object outcome = load("app.ok", "mait://unipay.hummer.general/unipay.hummer.general.js");

        // Passing the outcome as the message means a failure prints the exception received, not
        // just false.
        assertTrue(String.valueOf(outcome), outcome instanceof BundleResult);
        BundleResult result = (BundleResult) outcome;
        assertEquals("render(cashier)", result.jsContent);
        assertEquals("1.0.2", result.jsVersion);
        // Checks the install on disk as well as the loaded result: the module marker, the bundle
        // config and the app info must all report 1.0.2.
        String bundleDir = BundleUtil.getBundleDir(context, "app.ok", Mait.Env.ENV_2);
        assertTrue(BundleUtil.isModuleInstalled(bundleDir, "unipay.hummer.general", "1.0.2"));
        assertEquals("1.0.2", BundleUtil.readBundleConfig(bundleDir).version);
        assertEquals("1.0.2", Mait.getAppInfo("app.ok").version);
    }

    @Test
    public void aCorruptPackageIsRefusedAndNothingIsInstalled() throws Exception {
        // publishZip serves the given bytes as the package itself, here plain text that is not a
        // zip archive.
        server.publishZip("app.bad", "1.0.0", "unipay.hummer.general", "not a zip".getBytes(StandardCharsets.UTF_8));

        MaitUtil.preloadBundle(context, "app.bad", MaitUtil.GENERAL_RES_ID, "JsBundles.cashier/general");
        Object outcome = load("app.bad", "mait://unipay.hummer.general/unipay.hummer.general.js");

        // The message again shows the outcome, so an unexpected BundleResult is printed.
        assertTrue(String.valueOf(outcome), outcome instanceof Exception);
        String bundleDir = BundleUtil.getBundleDir(context, "app.bad", Mait.Env.ENV_2);
        // The missing .SUCCESS file under the module's version directory, plus the null config and
        // app info, show that a failed package leaves nothing recorded as installed.
        assertFalse(new File(bundleDir, "unipay.hummer.general/1.0.0/.SUCCESS").exists());
        assertNull(BundleUtil.readBundleConfig(bundleDir));
        assertNull(Mait.getAppInfo("app.bad"));
    }
}
