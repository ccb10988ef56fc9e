/*
 * Publishes an offline package that maps a MockWebServer /help URL to a local file and turns on
 * the token-removal toggle. The test opens that URL with token and c parameters and checks that
 * the loaded URL keeps c=7 and drops the token. It then asks the page's WebViewClient to intercept
 * requests. The help URL is answered from the package; /news gets null and goes to the network.
 * The finally block clears the property and the toggle and stops both servers.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.didichuxing.apollo.sdk.net.ApolloServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import localserver.OfflinePackageServer;
import okhttp3.mockwebserver.MockWebServer;

/**
 * A web page the home page opens, answered from the offline package the package server published;
 * with the remote token switch on, it loads without the token its link carries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalSocketImpl.class, instrumentedPackages = "start.offline")
public class OfflinePageStartTest {

    @Test
    public void pageThePackageCoversIsAnsweredFromItAnotherGoesToTheNetwork() throws Exception {
        OfflinePackageServer packages = new OfflinePackageServer();
        // The origin server supplies real URLs: /help is covered by the package and /news is not.
        MockWebServer origin = new MockWebServer();
        origin.start();
        String help = origin.url("/help").toString();
        // Package help, version 3, maps the help URL to the file help/index.html, whose bytes are
        // given here.
        packages.putPackage("help", "h5", "3", Collections.singletonMap(help, "help/index.html"),
                Collections.singletonMap("help/index.html", "<h1>offline help</h1>".getBytes(StandardCharsets.UTF_8)));
        System.setProperty("offline.pkg.host", packages.baseUrl());
        // Turns on the token-removal toggle; it is reset to null in finally.
        ApolloServer.setConfig("{\"toggles\":[{\"name\":\"app_webview_removetoken_switch\",\"allow\":1}]}");
        try {
            ShadowSystemClock.advanceBy(Duration.ofMinutes(1)); // the phone has been on for a while
            AppDriver driver = new AppDriver(new PrintStream(OutputStream.nullOutputStream()), null);
            Activity home = driver.start();
            driver.call(AppDriver.page(home), "FreightBridgeModule.openByUrl", new JSONObject().put("url", help + "?token=stale99&c=7").toString());
            driver.await("the web page", driver::hasStartRequest);
            WebView web = AppDriver.find(driver.openNext().getWindow().getDecorView(), WebView.class);
            String loaded = shadowOf(web).getLastLoadedUrl();
            // The token is dropped while the other query parameter, c=7, is kept.
            assertTrue(loaded, loaded.contains("c=7") && !loaded.contains("token"));
            // The WebView asks this client for each request, and a non-null response means the
            // request was answered locally.
            WebViewClient client = shadowOf(web).getWebViewClient();

            // The package arrives after the page opens, so await polls until interception answers;
            // the request's ?from=home query is absent from the package's URL, and it is still
            // matched.
            driver.await("the page's package", () -> client.shouldInterceptRequest(web, get(help + "?from=home")) != null);
            WebResourceResponse offline = client.shouldInterceptRequest(web, get(help + "?from=home"));
            assertEquals("<h1>offline help</h1>", new String(offline.getData().readAllBytes(), StandardCharsets.UTF_8));
            // null lets the WebView fetch /news from the network.
            assertNull(client.shouldInterceptRequest(web, get(origin.url("/news").toString())));
        } finally {
            System.clearProperty("offline.pkg.host");
            ApolloServer.setConfig(null);
            packages.stop();
            origin.shutdown();
        }
    }

    /** The page's request, as the WebView hands it to its client. */
    private static WebResourceRequest get(String url) {
        // A GET for the main frame, with no headers, no redirect and no gesture, built from the
        // given URL.
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
