package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;

import com.didi.express.ps_foundation.webview.WebActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A web page that the home page opens places a voice call: refused without the microphone, placed once the user grants it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalSocketImpl.class, instrumentedPackages = "start.voicecall")
public class VoiceCallStartTest {

    // the call's signalling server, which the page names in its call
    private final MockWebServer signalling = new MockWebServer();

    @After
    public void stop() throws Exception {
        signalling.shutdown();
    }

    @Test
    public void calloutNeedsTheMicrophoneTheUserGrants() throws Exception {
        // One upgrade response is queued, for the single join request the test takes at the end.
        signalling.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() { }));
        signalling.start();
        AppDriver driver = new AppDriver(new PrintStream(OutputStream.nullOutputStream()), null);
        String page = "https://pages.example.com/call.html";
        driver.call(AppDriver.page(driver.start()), "FreightBridgeModule.openByUrl",
                new JSONObject().put("url", "didifreight://one/webview?url=" + Uri.encode(page)).toString());
        WebView web = (WebView) ((WebActivity) driver.openNext()).getWebView().getView();

        JSONObject call = new JSONObject().put("appID", "app1")
                .put("drtcVoipModel", new JSONObject().put("domain", "ws://127.0.0.1:" + signalling.getPort())
                        .put("sessionId", "123").put("token", "t1").put("expireTimeStamp", "0"))
                .put("drtcSIPModel", new JSONObject().put("caller", "13800001111").put("callee", "13900002222")
                        .put("uid", "1").put("associate_data", ""));
        // The two calls use callback ids "4" and "5", so each answer is told apart by its prefix.
        assertEquals(3, callout(driver, web, call, "4").getInt("errorCode"));

        // Android's settings offer only the permissions the app declares; there the user grants the microphone
        String[] declared = driver.app.getPackageManager()
                .getPackageInfo(driver.app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(Arrays.asList(declared).contains(Manifest.permission.RECORD_AUDIO));
        // The grant is made on the shadow application, as the user would make it in settings.
        shadowOf(driver.app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        JSONObject placed = callout(driver, web, call, "5");
        assertEquals(placed.toString(), 0, placed.getInt("errorCode"));
        // Waits up to 10 s for the join; it is null if none arrives.
        RecordedRequest join = signalling.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/janus?appId=app1&callId=123&token=t1", join.getPath());
    }

    /** The page's fusion bridge call DRTCVOIPJSBridgeModule.callout; returns the answer its callback gets. */
    private static JSONObject callout(AppDriver driver, WebView web, JSONObject call, String id) throws Exception {
        // The answer arrives as a javascript: URL loaded into the web view, and this prefix ties
        // it to the call's callback id.
        String prefix = "javascript:Fusion.callbackJS('" + id + "', ";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "fusion://invokeNative?module=DRTCVOIPJSBridgeModule&method=callout&arguments="
                        + Uri.encode(new JSONArray().put(call).toString()) + "&callback_id=" + id + "&origin=pages.example.com");
        // String.valueOf turns a null last URL into "null", so the poll does not throw before any
        // URL has loaded.
        driver.await("the callout answer", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(prefix));
        String answer = shadowOf(web).getLastLoadedUrl();
        // The text between the prefix and the last ')' is a JSON array; for example
        // "javascript:Fusion.callbackJS('5', [{"errorCode":0}])" yields {"errorCode":0}.
        return new JSONArray(answer.substring(prefix.length(), answer.lastIndexOf(')'))).getJSONObject(0);
    }
}
