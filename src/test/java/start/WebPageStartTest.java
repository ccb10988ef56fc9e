package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.didi.dimina.webview.dmwebview.DMWebView;
import com.didi.express.ps_foundation.R;
import com.didi.express.ps_foundation.webview.WebActivity;
import com.didichuxing.apollo.sdk.net.ApolloServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.io.PrintStream;

/** Web pages that the home page opens change their screen through the bridge and hear the events another page fires. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalSocketImpl.class, instrumentedPackages = "start.webpage")
public class WebPageStartTest {

    @Test
    public void pageSetsItsScreenAndHearsTheEventsItStillListensTo() throws Exception {
        // Driver output goes to a stream that discards everything.
        AppDriver driver = new AppDriver(new PrintStream(OutputStream.nullOutputStream()), null);
        DMWebView home = AppDriver.page(driver.start());
        WebActivity first = open(driver, home, "https://pages.example.com/a.html");
        WebView a = (WebView) first.getWebView().getView();
        bridge(a, "setTitle", "{\"title\":\"Coupons\"}", "1");
        bridge(a, "showFloatingBackBtn", "{}", "2");
        assertEquals("Coupons", first.getWebTitleBar().getTitleName());
        assertEquals(View.VISIBLE, first.findViewById(R.id.floating_btn_back).getVisibility());
        ApolloServer.setConfig("{\"namespace\":\"ns\",\"toggles\":[{\"name\":\"coupon_style\",\"allow\":1,"
                + "\"experiment\":{\"name\":\"g\",\"params\":{\"color\":\"teal\",\"rows\":3}}}]}");
        try {
            bridge(a, "apolloGetToggle", "{\"name\":\"coupon_style\"}", "6");
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // The finally puts back a null config whether or not the bridge call throws, so the
            // toggle set above is not left in place after this test.
            ApolloServer.setConfig(null);
        }
        String answer = shadowOf(a).getLastLoadedUrl();
        // The toggle list is cut from the first '[' to the last ']' of the answer, so
        // callbackJS('6', [{...}]) gives [{...}], and its first object is the toggle that was
        // asked for.
        JSONObject toggle = new JSONArray(answer.substring(answer.indexOf('['), answer.lastIndexOf(']') + 1)).getJSONObject(0);
        // The whole answer is the failure message, so a failing run shows the exact URL that came
        // back.
        assertTrue(answer, answer.startsWith("javascript:Fusion.callbackJS('6', ") && toggle.getBoolean("allow"));
        assertEquals(answer, "teal", toggle.getJSONObject("params").optString("color"));
        assertEquals(answer, 3, toggle.getJSONObject("params").optInt("rows"));
        bridge(a, "registerEventListener", "{\"event\":\"paid\"}", "3");
        bridge(a, "registerEventListener", "{\"event\":\"left\"}", "4");
        // After this call, only 'paid' (id 3) is still registered on page a; 'left' (id 4) has
        // been removed again under id 5.
        bridge(a, "unregisterEventListener", "{\"event\":\"left\"}", "5");

        WebActivity second = open(driver, home, "https://pages.example.com/b.html");
        WebView b = (WebView) second.getWebView().getView();
        bridge(b, "fireEvent", "{\"event\":\"paid\",\"data\":\"order 7\"}", "1");
        bridge(b, "fireEvent", "{\"event\":\"left\",\"data\":\"gone\"}", "2");
        shadowOf(Looper.getMainLooper()).idle();
        // Only the 'paid' listener should answer, under its registration id 3. 'left' fired after
        // 'paid', so any answer to it would have become the last URL and broken this match.
        assertEquals("javascript:Fusion.callbackJS('3', [\"order 7\"]);", shadowOf(a).getLastLoadedUrl());
        bridge(b, "closePage", "{}", "3");
        assertTrue(second.isFinishing());
    }

    @Test
    @Config(shadows = ShadowLocalSocketImpl.class, instrumentedPackages = "start.webpagecolor")
    public void aBarColorInShortFormIsIgnoredAndTheRestOfThePagesStyleAppliesAndIsAnswered() throws Exception {
        AppDriver driver = new AppDriver(new PrintStream(OutputStream.nullOutputStream()), null);
        DMWebView home = AppDriver.page(driver.start());
        WebActivity page = open(driver, home, "https://pages.example.com/a.html");
        WebView web = (WebView) page.getWebView().getView();
        // The bar color is given in three-digit short form. The test expects navihidden 1 still to
        // hide the title bar and the call still to be answered under id 1.
        bridge(web, "setStatusAndTitleBg", "{\"bgcolor\":\"#fff\",\"navihidden\":1}", "1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page.getWebTitleBar().getVisibility());
        String answer = shadowOf(web).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:Fusion.callbackJS('1', "));
    }

    private static WebActivity open(AppDriver driver, DMWebView home, String page) throws Exception {
        // Uri.encode escapes the page URL so that its ':', '/' and '?' stay inside the url
        // parameter of the didifreight link.
        driver.call(home, "FreightBridgeModule.openByUrl",
                new JSONObject().put("url", "didifreight://one/webview?url=" + Uri.encode(page)).toString());
        return (WebActivity) driver.openNext();
    }

    /** The page's fusion bridge call DidiBridgeAdapter.method. */
    private static void bridge(WebView web, String method, String argument, String id) {
        // The argument goes in as a one-element JSON array encoded into the query. callback_id is
        // the id that the answer's callbackJS carries, which is how the assertions tell answers
        // apart.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "fusion://invokeNative?module=DidiBridgeAdapter&method="
                + method + "&arguments=" + Uri.encode("[" + argument + "]") + "&callback_id=" + id);
    }
}
