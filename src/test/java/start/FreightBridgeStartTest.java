/*
 * Starts the app and sends a phone number through the freight bridge's encryptDES call and back
 * through decryptDES with the same key. Each answer is JSON that carries success and result.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
        DMWebView page = AppDriver.page(driver.start());
        assertNotNull("the home container shows no mini program page", page);

        // The argument is a JSON string with key and value; the result has to be non-empty and
        // differ from the plain text.
        JSONObject sealed = driver.call(page, "FreightBridgeModule.encryptDES", "{\"key\":\"freight01\",\"value\":\"13800001111\"}");
        assertTrue(sealed.toString(), sealed.getBoolean("success"));
        String cipher = sealed.getString("result");
        assertNotEquals("", cipher);
        assertNotEquals("13800001111", cipher);

        // Decrypting the cipher with the same key must give back the original number, so the two
        // calls undo each other.
        JSONObject opened = driver.call(page, "FreightBridgeModule.decryptDES",
                new JSONObject().put("key", "freight01").put("value", cipher).toString());
        assertEquals("13800001111", opened.getString("result"));
    }
}
