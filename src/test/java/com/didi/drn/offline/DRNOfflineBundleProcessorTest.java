/*
 * Checks that an offline-package lookup keeps the configured order of bundle urls even when their
 * files finish downloading in the other order. A MockWebServer serves both bundle files and
 * answers every other request with an empty package list. The main bundle is held back 800 ms so
 * the business bundle arrives first. The server's url is published as the offline.pkg.host
 * property before PulsarContext init. known() seeds the SDK's MMKV store with both packages before
 * OfflinePkgMgr init, and the test then polls until the listener delivers the rewritten config.
 */
package com.didi.drn.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.didi.drn.core.DRNInstanceConfig;
import com.didi.express.ps_foundation.core.PulsarContext;
import com.didichuxing.pkg.download.OfflinePkgMgr;
import com.didichuxing.pkg.download.pojo.ManifestBean;
import com.didichuxing.pkg.download.pojo.UpdateBean;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Own sandbox (instrumentedPackages): the package SDK keeps its host and packages from its first init. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.didichuxing.pkg.download")
public class DRNOfflineBundleProcessorTest {

    /**
     * A fresh server for each test, shut down in tearDown.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The 800 ms header delay makes main.bundle complete after biz.bundle.
                if (request.getPath().equals("/main.bundle")) { // the main bundle's file answers last
                    return new MockResponse().setBody("main").setHeadersDelay(800, TimeUnit.MILLISECONDS);
                }
                if (request.getPath().equals("/biz.bundle")) {
                    return new MockResponse().setBody("biz");
                }
                // Any other path, such as the package update query, gets errno 0 with an empty
                // pkgs list.
                return new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"ok\",\"data\":{\"pkgs\":[]}}");
            }
        });
        server.start();
        System.setProperty("offline.pkg.host", server.url("").toString().replaceAll("/$", "")); // the app's provider reads it
        PulsarContext.init(RuntimeEnvironment.getApplication(), null); // as PulsarApplication.attachBaseContext does it
    }

    @After
    public void tearDown() throws Exception {
        // Cleared so no later test reads this run's host.
        System.clearProperty("offline.pkg.host");
        server.shutdown();
    }

    /** A package the SDK knows from an earlier start whose one file it has not downloaded yet. */
    private void known(MMKV store, String key, String resource, String moduleName) {
        // resource is the online url a config asks for, target is the local file name checked at
        // the end, and update_path points at this server's /key.bundle.
        ManifestBean manifest = new ManifestBean();
        manifest.resource = resource;
        manifest.target = key + ".jsbundle";
        manifest.config = new ManifestBean.ConfigBean();
        manifest.config.update_path = server.url("/" + key + ".bundle").toString();
        manifest.config.moduleName = moduleName;
        UpdateBean.PkgsBean pkg = new UpdateBean.PkgsBean();
        pkg.key = key;
        pkg.type = "rn";
        pkg.version = "1";
        pkg.manifest.add(manifest);
        // Stored under the package key in the downloadpkg store.
        store.encode(key, pkg);
    }

    @Test
    public void theMainBundleStaysFirstWhenItsFileArrivesAfterTheBusinessBundle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        MMKV store = MMKV.mmkvWithID("downloadpkg");
        known(store, "main", "https://drn.example/main.bundle", "Main");
        known(store, "biz", "https://drn.example/biz.bundle", "Biz");
        // Called only after both packages are in the store.
        OfflinePkgMgr.getInstance().init();

        // Main is listed first, business second; the result must keep this order.
        DRNInstanceConfig config = new DRNInstanceConfig.Builder().withOffLineUsed(true).withModuleName("Main")
                .withUrls("https://drn.example/main.bundle", "https://drn.example/biz.bundle").build();
        AtomicReference<DRNInstanceConfig> loaded = new AtomicReference<>();
        DRNOfflineBundleProcessor.INSTANCE.findOfflineBundle(config, new DRNOfflineBundleProcessor.LoadDRNOfflinePkgListener() {
            @Override public void onLoaded(DRNInstanceConfig offlineConfig) { loaded.set(offlineConfig); }
            @Override public void onError(int errorCode, String errorMsg) { }
        });
        // Up to 200 rounds of 25 ms, about five seconds. Each round drains the main looper so
        // callbacks posted there are delivered, then sleeps so downloads on other threads can
        // progress.
        for (int i = 0; i < 200 && loaded.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        assertNotNull(loaded.get());
        // Both urls are replaced by local files named after their targets, with main.jsbundle
        // still first although its file arrived last.
        assertEquals("Main", loaded.get().getModuleName());
        assertEquals(2, loaded.get().url().size());
        assertEquals("main.jsbundle", new File(loaded.get().url().get(0)).getName());
        assertEquals("biz.jsbundle", new File(loaded.get().url().get(1)).getName());
    }
}
