/*
 * Starts the app, finds the first DMWebView in the home container's view tree, and calls the
 * freight bridge through that page's DiminaWebViewBridge JavaScript interface, as page script
 * would. encryptDES seals a phone number with a key, and decryptDES with the same key must give
 * the number back. Each answer is read from the last JavaScript the WebView evaluated, which the
 * bridge uses to reach the page's callback.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.didi.dimina.webview.dmwebview.DMWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * The home mini program's calls to the app's freight bridge module, from the started app.
 */
@RunWith(RobolectricTestRunner.class)
// Its own sandbox (see AppStartTest): one app start per sandbox.
@Config(shadows = ShadowLocalSocketImpl.class, instrumentedPackages = "start.freight")
public class FreightBridgeStartTest {

    @Test
    public void homePageSealsAndOpensATextThroughTheFreightBridge() throws Exception {
        AppDriver driver = new AppDriver(new PrintStream(OutputStream.nullOutputStream()), null);
        Activity home = driver.start();
        DMWebView page = find(home.getWindow().getDecorView());
        assertNotNull("the home container shows no mini program page", page);

        // Each call uses its own handler id, so each wait matches only the callback script for its
        // own call.
        JSONObject sealed = call(driver, page, "FreightBridgeModule.encryptDES", "{\"key\":\"freight01\",\"value\":\"13800001111\"}", "41");
        assertTrue(sealed.toString(), sealed.getBoolean("success"));
        String cipher = sealed.getString("result");
        // The cipher must be non-empty and must differ from the plain number.
        assertNotEquals("", cipher);
        assertNotEquals("13800001111", cipher);

        JSONObject opened = call(driver, page, "FreightBridgeModule.decryptDES",
                new JSONObject().put("key", "freight01").put("value", cipher).toString(), "42");
        assertEquals("13800001111", opened.getString("result"));
    }

    /** What the page's JS does: DiminaWebViewBridge.invoke("Module.method", data, handlerId, permission); answers the page's callback. */
    private static JSONObject call(AppDriver driver, DMWebView page, String type, String data, String handlerId) throws Exception {
        // The shadow returns the object registered under this name, and invoke is called by
        // reflection with four strings, the last being an empty permission.
        Object bridge = shadowOf(page).getJavascriptInterface("DiminaWebViewBridge");
        bridge.getClass().getMethod("invoke", String.class, String.class, String.class, String.class)
                .invoke(bridge, type, data, handlerId, "");
        // For id 41 the answer looks like DMBridge.onCallback("41", {json}); so removing this
        // prefix and the final two characters, the closing parenthesis and the semicolon, leaves
        // the JSON object.
        String prefix = "DMBridge.onCallback(\"" + handlerId + "\", ";
        driver.await("the answer to " + type, () -> {
            String script = shadowOf(page).getLastEvaluatedJavascript();
            return script != null && script.startsWith(prefix);
        });
        String script = shadowOf(page).getLastEvaluatedJavascript();
        return new JSONObject(script.substring(prefix.length(), script.length() - 2));
    }

    /**
     * Searches depth-first and returns the first DMWebView it finds, or null if there is none.
     * Unlike AppDriver.find, it does not skip hidden views.
     */
    private static DMWebView find(View view) {
        if (view instanceof DMWebView) {
            return (DMWebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                DMWebView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
