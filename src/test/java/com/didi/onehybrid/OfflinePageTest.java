/*
 * Checks that a web view built by WebAssembler serves a page from a downloaded offline package
 * when a package covers its URL, and leaves other pages to the network. setUp starts a local
 * package server and an origin MockWebServer, then points the package SDK at the package server
 * through a system property before the context init. The test publishes a package that maps the
 * origin's /help URL to a file, starts the SDK and the hybrid engine, and polls
 * shouldInterceptRequest until the download has landed. tearDown clears the property and stops
 * both servers.
 */
package com.didi.onehybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.didi.express.ps_foundation.core.PulsarContext;
import com.didi.onehybrid.android.factory.FusionWebViewFactory;
import com.didi.onehybrid.business.assemble.WebAssembler;
import com.didichuxing.pkg.download.OfflinePkgMgr;
import com.didichuxing.pkg.download.core.AppStateTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import localserver.OfflinePackageServer;
import okhttp3.mockwebserver.MockWebServer;

/** Own sandbox (instrumentedPackages): the package SDK keeps its host from its first init. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.didichuxing.pkg")
public class OfflinePageTest {

    /**
     * A new server is created for each test in setUp and stopped in tearDown.
     */
    static OfflinePackageServer packages;
    private MockWebServer origin;

    @Before
    public void setUp() throws Exception {
        packages = new OfflinePackageServer();
        origin = new MockWebServer();
        origin.start();
        // The property is set before PulsarContext.init and before the package SDK's init, which
        // is where it is read.
        System.setProperty("offline.pkg.host", packages.baseUrl()); // the app's provider reads it
        PulsarContext.init(RuntimeEnvironment.getApplication(), null); // as PulsarApplication.attachBaseContext does it
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("offline.pkg.host");
        packages.stop();
        origin.shutdown();
    }

    /**
     * A main-frame GET with no headers; the intercept decision is left to the URL alone.
     */
    private static WebResourceRequest get(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // The loop stops when read returns 0 or -1. The bytes are decoded as UTF-8 only at the
        // end, so a multi-byte character split across two reads stays intact.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    @Test
    public void pageAPackageCoversIsServedFromThePackageOthersFromTheNetwork() throws Exception {
        String help = origin.url("/help").toString();
        // Publishes a package named help whose one URL mapping points the origin's /help URL to
        // help/index.html, along with that file's content.
        packages.putPackage("help", "h5", "3",
                Collections.singletonMap(help, "help/index.html"),
                Collections.singletonMap("help/index.html", "<h1>offline help</h1>".getBytes(StandardCharsets.UTF_8)));

        // the package SDK starts (foreground, past its first-minute throttle) and fetches the list
        AppStateTracker.INSTANCE.setState(AppStateTracker.STATE_FOREGROUND);
        // Moving main-looper time 61 s forward before init puts the SDK past the throttle window
        // named above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        OfflinePkgMgr.getInstance().init();
        FusionEngine.init((Application) RuntimeEnvironment.getApplication(), new FusionSettingEngine.Builder().build());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebAssembler assembler = new WebAssembler.Builder(activity)
                .webViewFactory(new FusionWebViewFactory())
                .parent(new FrameLayout(activity), new ViewGroup.LayoutParams(-1, -1))
                .build();
        WebView webView = (WebView) assembler.getWebView().getView();
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // The download runs off the test thread, so this polls up to 200 times with 50 ms sleeps
        // (about 10 s), idling the main looper each round so that its callbacks run.
        WebResourceResponse offline = null;
        for (int i = 0; i < 200 && offline == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The request adds a query string that the package mapping lacks, and the test still
            // expects the package to answer.
            offline = client.shouldInterceptRequest(webView, get(help + "?from=push"));
            if (offline == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull("the downloaded package answers the page", offline);
        assertEquals("<h1>offline help</h1>", read(offline.getData()));
        assertEquals("text/html", offline.getMimeType());
        // The fusion_source header tells the page which source produced the response.
        assertEquals("offline", offline.getResponseHeaders().get("fusion_source"));

        // a page no package covers is left to the network
        assertNull(client.shouldInterceptRequest(webView, get(origin.url("/news").toString())));
        // No request hit the origin: the /news URL was only passed to the client for a decision,
        // and the packaged /help page was never fetched from the network.
        assertEquals(0, origin.getRequestCount());
    }
}
