package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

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

        JSONObject sealed = driver.callHome(home, "FreightBridgeModule.encryptDES", "{\"key\":\"freight01\",\"value\":\"13800001111\"}", "41");
        assertTrue(sealed.toString(), sealed.getBoolean("success"));
        String cipher = sealed.getString("result");
        assertNotEquals("", cipher);
        assertNotEquals("13800001111", cipher);

        JSONObject opened = driver.callHome(home, "FreightBridgeModule.decryptDES",
                new JSONObject().put("key", "freight01").put("value", cipher).toString(), "42");
        assertEquals("13800001111", opened.getString("result"));
    }
}
