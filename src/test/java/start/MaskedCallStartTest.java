/*
 * Publishes orders on a local number-protection server, whose base URL goes to the app through
 * numsecurity.url. For each order the test calls makeCall with the bindData the server returned,
 * taps the dialog's call button, and checks the dial intent. A last call with empty tel and
 * bindData is checked for a failure answer and no dial intent. The server is a field so that
 * @After can stop it.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.didi.dimina.webview.dmwebview.DMWebView;
import com.didi.sdk.numsecurity.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.io.PrintStream;

import localserver.NumberProtectionServer;

/**
 * Masked-number calls from the home page: each order gets its virtual number from the
 * number-protection server and the confirm dialog dials it; an order without a number is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalSocketImpl.class, instrumentedPackages = "start.maskedcall")
public class MaskedCallStartTest {

    private NumberProtectionServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void twoOrdersDialTheirVirtualNumbersAndAnOrderWithoutANumberIsRefused() throws Exception {
        server = new NumberProtectionServer();
        // Set before the driver starts the app, so that the app uses this server.
        System.setProperty("numsecurity.url", server.baseUrl());
        AppDriver driver = new AppDriver(new PrintStream(OutputStream.nullOutputStream()), null);
        DMWebView page = AppDriver.page(driver.start());

        // Each row holds the order id, the tel the call passes, and a third number given to the
        // server with the order.
        String[][] orders = {{"order-1", "13800004444", "13700001111"}, {"order-2", "13900005555", "13700002222"}};
        for (String[] order : orders) {
            // The bindData the server returns for the order is what the call hands back to it.
            String bindData = server.publishOrder(order[0], order[1], order[2]);
            JSONObject answer = driver.call(page, "FreightBridgeModule.makeCall", call(order[0], order[1], bindData));
            assertTrue(answer.toString(), answer.getBoolean("success"));
            // The dialog's call button is found by its text, the app's
            // number_security_dialog_call_text string.
            driver.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                    driver.app.getString(R.string.number_security_dialog_call_text));
            // getNextStartedActivity consumes the started intent; the dialled number is the
            // server's virtual number, not the tel passed in.
            Intent dial = shadowOf(driver.app).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:" + server.virtualNumber(order[0]), dial.getDataString());
        }
        // Each order gets its own virtual number.
        assertNotEquals(server.virtualNumber("order-1"), server.virtualNumber("order-2"));

        // The dial intents above were consumed, so a null here shows this refused call started
        // nothing.
        JSONObject refused = driver.call(page, "FreightBridgeModule.makeCall", call("order-3", "", ""));
        assertFalse(refused.getBoolean("success"));
        assertEquals("发起呼叫失败", refused.getString("errMsg"));
        assertNull(shadowOf(driver.app).getNextStartedActivity());
    }

    /**
     * Builds makeCall's JSON; role 0 and bizId 612 are the same for every call, and the order id
     * is the bindId.
     */
    private static String call(String orderId, String tel, String bindData) throws Exception {
        return new JSONObject().put("tel", tel).put("role", 0).put("bizId", 612)
                .put("bindId", orderId).put("bindData", bindData).toString();
    }
}
