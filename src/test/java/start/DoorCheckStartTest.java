/*
 * Runs the door check end to end under Robolectric, with local passport, face and gateway servers
 * whose addresses reach the app through system properties. The test signs in, registers the
 * ticket's user on the face server, and runs startDoorGod with bizType 0, accepting the agreement
 * dialog and expecting the liveness error. It then sets up card S1 and the person on the gateway,
 * grants the camera, and starts bizType 1 without waiting. Next it opens the guide and detect
 * pages and feeds two preview frames to the detect process. Last it collects the answer and checks
 * the picture the gateway received. The servers are fields so that the @After method can stop
 * them.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.didi.dimina.webview.dmwebview.DMWebView;
import com.didi.safety.god.CardCaptureTest;
import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.manager.DetectProcess;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.security.diface.R;
import com.didi.security.diface.utils.ConUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Collections;

import localserver.FaceServer;
import localserver.SafetyGateway;
import passportserver.PassportServer;

/**
 * The door check from the home page for the signed-in user: the face agreement, then the liveness
 * step whose licence the face server refuses, reported to the page; then the card check: its
 * guide and detect pages, the camera's frames until the card is found, and the gateway's reading
 * of the card's picture reported to the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalSocketImpl.class, instrumentedPackages = "start.doorcheck")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoorCheckStartTest {

    private PassportServer passport;
    private FaceServer face;
    private SafetyGateway gateway;

    /**
     * Runs after the test, so the servers started at its top are stopped even when a later
     * assertion fails.
     */
    @After
    public void stop() {
        passport.stop();
        face.stop();
        gateway.stop();
    }

    @Test
    public void agreementThenRefusedLivenessLicenceThenCardCheck() throws Exception {
        passport = new PassportServer().start();
        face = new FaceServer();
        gateway = new SafetyGateway();
        // The app reads these addresses when it starts, so they must be set before driver.start().
        System.setProperty("passport.base.url", passport.baseUrl());
        System.setProperty("dfbasesdk.algomodel.server", face.url());
        AppDriver driver = new AppDriver(new PrintStream(OutputStream.nullOutputStream()), null);
        DMWebView page = AppDriver.page(driver.start());
        // The token from the sign-in answer is the key both the face server and the gateway use
        // for this user.
        String ticket = driver.signIn(page, passport, "13800001111", false).getString("token");
        // The face server keeps this record under the ticket, and face.user(ticket) reads it back
        // below.
        face.registerUser(ticket, new FaceServer.User("张三", ConUtil.ALIVE_PLAN_FPP_V5, true, false));

        // The lambda runs during the call and clicks agree on the latest dialog, which is what
        // moves the flow past the agreement to the liveness step.
        JSONObject check = driver.call(page, "FreightBridgeModule.startDoorGod", door(0, face.url()).toString(), agreement ->
                ShadowDialog.getLatestDialog().findViewById(R.id.btn_agreement_agree).performClick());
        // The refused licence reaches the page as ERROR_700208's code; the whole answer is the
        // failure message.
        assertEquals(check.toString(), OneSdkError.ERROR_700208.code, check.getInt("code"));
        // The user is marked signed even though liveness failed, so the agreement click reached
        // the server.
        assertTrue(face.user(ticket).signed);

        // cardArray below names S1, so this is the card description the flow gets from the
        // gateway.
        gateway.cards("S1", new JSONObject().put("cardName", "S1").put("cardImgDesc", "身份证人像面")
                .put("typesetting", 1).put("algoModelSwitch", true));
        // This is the person data the gateway hands back for the ticket, and the id_no asserted at
        // the end comes from it.
        gateway.person(ticket, Collections.singletonMap("id_no", "110101199001011234"));
        shadowOf(driver.app).grantPermissions(Manifest.permission.CAMERA);
        // invoke returns a call id without waiting, because the flow passes through activities
        // first; answer() collects the result under that id.
        String id = driver.invoke(page, "FreightBridgeModule.startDoorGod",
                door(1, gateway.baseUrl()).put("cardArray", new JSONArray().put("S1")).toString());
        // Each page is an activity start: await polls until one is requested, and openNext creates
        // it and returns it.
        driver.await("the card guide", driver::hasStartRequest);
        driver.openNext().findViewById(com.didi.safety.onesdk.R.id.btn_start_shoot).performClick();
        driver.await("the card detection", driver::hasStartRequest);
        driver.openNext();
        // the camera's frames: an empty one, then the card
        DetectProcess camera = OneSdkManager.getDetectProcess();
        // A preview frame is width*height*3/2 bytes (320*240*3/2 = 115200, YUV 4:2:0); this zeroed
        // frame holds no card, so detection has to go on to the next frame.
        camera.onPreviewFrame(new byte[320 * 240 * 3 / 2], 320, 240);
        camera.onPreviewFrame(CardCaptureTest.cardFrame(320, 240), 320, 240);
        JSONObject card = driver.answer(page, "FreightBridgeModule.startDoorGod", id);
        assertEquals(card.toString(), OneSdkError.ERROR_100000.code, card.getInt("code"));
        // The id_no is the one the gateway was given for this ticket.
        assertEquals("110101199001011234", card.getJSONObject("result").getString("id_no"));
        // the picture sent is the card's frame (bright in the middle), not the empty one
        byte[] picture = gateway.upload(ticket, "S1").get("img1");
        // (160, 120) is the centre of the 320x240 frame, so a red value above 150 there tells the
        // card frame from the zeroed one.
        assertTrue(Color.red(BitmapFactory.decodeByteArray(picture, 0, picture.length).getPixel(160, 120)) > 150);
    }

    /**
     * Builds startDoorGod's parameters: oneId becomes door-0 or door-1, and host names the server
     * that answers, the face server for bizType 0 and the gateway for bizType 1.
     */
    private static JSONObject door(int bizType, String host) throws Exception {
        return new JSONObject().put("bizType", bizType).put("bizCode", 20001).put("oneId", "door-" + bizType)
                .put("host", host);
    }
}
