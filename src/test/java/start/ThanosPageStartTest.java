/*
 * Serves list.js and detail.js from a MockWebServer and a 404 for any other path. The home page
 * opens origin/cards through openByUrl, and the test hands that web page's WebViewClient a link
 * for each card whose defaultJs points at the card's script. Each link must be intercepted and
 * start an activity that resolves to ThanosPageActivity. The test then waits until the page's Weex
 * instance has a template or its error view shows. list and detail must render their scripts, and
 * missing, served a 404, must show the error view.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.didi.thanos.core_sdk.R;
import com.didi.thanos.weex.ThanosPageActivity;
import com.taobao.weex.WXSDKInstance;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.io.PrintStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A web page the home page opens hands links with a default script (template) to ThanosBridge,
 * which opens the Thanos page (declared in the manifest) that renders the template.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalSocketImpl.class, instrumentedPackages = "start.thanos")
public class ThanosPageStartTest {

    @Test
    public void webPageOpensTwoTemplatePagesAndTheErrorForAMissingTemplate() throws Exception {
        MockWebServer origin = new MockWebServer();
        origin.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                return path.endsWith("list.js") || path.endsWith("detail.js")
                        ? new MockResponse().setBody("// template " + path) : new MockResponse().setResponseCode(404);
            }
        });
        origin.start();
        AppDriver driver = new AppDriver(new PrintStream(OutputStream.nullOutputStream()), null);
        Activity home = driver.start();
        // An http URL passed to openByUrl is expected to produce a start request for a web page,
        // which openNext then opens.
        driver.call(AppDriver.page(home), "FreightBridgeModule.openByUrl", new JSONObject().put("url", origin.url("/cards").toString()).toString());
        driver.await("the web page", driver::hasStartRequest);
        WebView web = AppDriver.find(driver.openNext().getWindow().getDecorView(), WebView.class);

        assertEquals("// template /list.js", template(open(driver, origin, web, "list")));
        assertEquals("// template /detail.js", template(open(driver, origin, web, "detail")));
        ThanosPageActivity missing = open(driver, origin, web, "missing");
        assertEquals(View.VISIBLE, missing.findViewById(R.id.error_view).getVisibility());
        origin.shutdown();
    }

    /** The web page follows a link to a card page whose script is the given template. */
    private static ThanosPageActivity open(AppDriver driver, MockWebServer origin, WebView web, String card) throws Exception {
        // defaultJs is encoded so that the script URL's colon, slashes and any query stay inside
        // one query value.
        String link = origin.url("/cards/" + card) + "?defaultJs=" + Uri.encode(origin.url("/" + card + ".js").toString());
        // True means the client took over the link instead of loading it in the web view.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        driver.await("the card page", driver::hasStartRequest);
        // peek leaves the intent in place for openNext to start.
        Intent next = shadowOf(driver.app).peekNextStartedActivity();
        // Resolving the component through the package manager checks that the manifest entry is
        // ThanosPageActivity.
        assertEquals(ThanosPageActivity.class.getName(), driver.app.getPackageManager().getActivityInfo(next.getComponent(), 0).name);
        ThanosPageActivity page = (ThanosPageActivity) driver.openNext();
        // Either outcome ends the wait, so the missing card returns with its error view for the
        // caller to check.
        driver.await("the template of " + card, () -> template(page) != null
                || page.findViewById(R.id.error_view).getVisibility() == View.VISIBLE);
        return page;
    }

    private static String template(ThanosPageActivity page) {
        // Before the Weex instance exists there is no template; null keeps the wait polling.
        WXSDKInstance instance = page.getThanosView().getWeexInstance();
        return instance == null ? null : instance.getTemplate();
    }
}
