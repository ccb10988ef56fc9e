package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.didi.dimina.webview.dmwebview.DMWebView;
import com.didi.safety.onesdk.OneSdkError;
import com.didi.security.diface.R;
import com.didi.security.diface.utils.ConUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.io.PrintStream;

import localserver.FaceServer;
import passportserver.PassportServer;

/**
 * The door check from the home page for the signed-in user: the face agreement, then the liveness
 * step whose licence the face server refuses, reported to the page; then the card check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalSocketImpl.class, instrumentedPackages = "start.doorcheck")
public class DoorCheckStartTest {

    private PassportServer passport;
    private FaceServer face;

    @After
    public void stop() {
        passport.stop();
        face.stop();
    }

    @Test
    public void agreementThenRefusedLivenessLicenceThenCardCheck() throws Exception {
        passport = new PassportServer().start();
        face = new FaceServer();
        System.setProperty("passport.base.url", passport.baseUrl());
        System.setProperty("dfbasesdk.algomodel.server", face.url());
        AppDriver driver = new AppDriver(new PrintStream(OutputStream.nullOutputStream()), null);
        DMWebView page = AppDriver.page(driver.start());
        String ticket = driver.signIn(page, passport, "13800001111", false).getString("token");
        face.registerUser(ticket, new FaceServer.User("张三", ConUtil.ALIVE_PLAN_FPP_V5, true, false));

        JSONObject check = driver.call(page, "FreightBridgeModule.startDoorGod", door(0), agreement ->
                ShadowDialog.getLatestDialog().findViewById(R.id.btn_agreement_agree).performClick());
        assertEquals(check.toString(), OneSdkError.ERROR_700208.code, check.getInt("code"));
        assertTrue(face.user(ticket).signed);

        JSONObject card = driver.call(page, "FreightBridgeModule.startDoorGod", door(1));
        assertEquals(card.toString(), OneSdkError.ERROR_700009.code, card.getInt("code"));
    }

    private String door(int bizType) throws Exception {
        return new JSONObject().put("bizType", bizType).put("bizCode", 20001).put("oneId", "door-" + bizType)
                .put("host", face.url()).toString();
    }
}
