/*
 * Drives the app under Robolectric against in-process passport, push gateway and IM servers, whose
 * addresses reach the app through system properties set before the app starts. The test signs in
 * through the home page, waits until the gateway reports that uid connected, and has the IM server
 * post a reply into a session computed from a business id and peer. It then polls the unread
 * counts through the page's bridge and opens the chat list to check its printed rows. Finally it
 * binds the float bar while the chat is open and unbinds it again. stop closes the three servers
 * after the test.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.didi.beatles.im.access.IMEngine;
import com.didi.dimina.webview.dmwebview.DMWebView;
import com.didi.express.ps_foundation.R;
import com.didi.express.pulsar.im.IMPulsarFloatView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import localserver.ImServer;
import localserver.PushGateway;
import passportserver.PassportServer;

/**
 * After a sign-in from the home page the push channel connects, and a chat reply it signals is counted and listed;
 * the chat shows the float bar the home page binds for the session's order until it unbinds it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalSocketImpl.class, instrumentedPackages = "start.push")
public class PushStartTest {

    /**
     * Kept as fields so that stop can shut them after the test, whether it passes or fails.
     */
    private PassportServer passport;
    private PushGateway gateway;
    private ImServer im;

    @After
    public void stop() throws Exception {
        passport.stop();
        im.stop();
        gateway.close();
    }

    @Test
    public void replyPostedAfterSignInIsCountedAndListed() throws Exception {
        passport = new PassportServer().start();
        gateway = new PushGateway();
        // The IM server is handed the gateway, so a message it posts can be signalled to the app
        // over the push connection.
        im = new ImServer(gateway, 4096);
        // Every address is set before the driver is built and starts the app.
        System.setProperty("passport.base.url", passport.baseUrl());
        System.setProperty("pulsar.push.host", gateway.host());
        System.setProperty("pulsar.push.port", String.valueOf(gateway.port()));
        System.setProperty("pulsar.im.profileHost", im.url());
        System.setProperty("pulsar.im.commonHost", im.url());
        // no stand-in for the message gateway's HTTP API (token upload, offline pull): a closed port
        System.setProperty("pulsar.push.msgGateHost", "127.0.0.1:1");
        // Collects what the driver prints of each screen; it is reset just before the chat list
        // opens, so the later check sees only that screen's text.
        ByteArrayOutputStream screens = new ByteArrayOutputStream();
        AppDriver driver = new AppDriver(new PrintStream(screens, true), null);
        DMWebView page = AppDriver.page(driver.start());

        // The returned uid is used twice: to wait for its push connection and as the recipient of
        // the posted reply.
        String uid = driver.signIn(page, passport, "13800001111", false).getString("uid");
        // The reply is posted only once the gateway reports this uid connected.
        driver.await("the push connection", () -> gateway.isConnected(uid));
        long peer = 7L;
        // The session id comes from IMEngine for business id 612 and the peer; the same sid later
        // carries the float bar settings.
        long sid = IMEngine.generateSessionId(612, peer, true);
        im.post(sid, peer, Long.parseLong(uid), 65536, "at the gate", 612);

        JSONObject byPeer = new JSONObject().put("peerId", peer);
        // Polled because the reply arrives asynchronously; the per-peer count must reach 1, and
        // the unfiltered count is then expected to be the same 1.
        driver.await("the reply's count", () -> count(driver, page, "unreadMessageCountWithContext", byPeer) == 1);
        assertEquals(1, count(driver, page, "onMessageCountListen", new JSONObject()));

        driver.invoke(page, "FreightBridgeModule.gotoMessageCenter", "{}");
        // gotoMessageCenter is invoked rather than called, and the list is opened only once the
        // driver holds a pending activity start.
        driver.await("the chat list", driver::hasStartRequest);
        screens.reset();
        assertEquals("IMChatListActivity", driver.openNext().getClass().getSimpleName());
        String list = screens.toString();
        // A row shows the peer id with its unread count in brackets, "7 (1)", and the message text
        // below it; the whole printed screen is the failure message.
        assertTrue(list, list.contains("#text1 \"7 (1)\"") && list.contains("#text2 \"at the gate\""));

        // The settings name the floating bar and carry the payload orderId "o-1", the same orderId
        // as the driver entry bound next.
        im.settings(sid, new JSONObject().put("floating_bar", new JSONArray().put("huoyun"))
                .put("extend_info", new JSONObject().put("payload", "{\"orderId\":\"o-1\"}")));
        driver.call(page, "FreightBridgeModule.bindIMFloatBar", new JSONObject().put("driverList", new JSONArray().put(
                new JSONObject().put("orderId", "o-1").put("driverUid", uid).put("carTitle", "Truck 5 min away"))).toString());
        // Opens the chat for the same peer the count query used.
        driver.invoke(page, "FreightBridgeModule.showMessagePageWithContext", byPeer.toString());
        driver.await("the chat", driver::hasStartRequest);
        View chat = driver.openNext().getWindow().getDecorView();
        // bar is looked up again on each poll, since the float view may not be in the chat's tree
        // yet.
        driver.await("the float bar", () -> bar(chat) != null && bar(chat).isShown());
        assertEquals("Truck 5 min away", ((TextView) bar(chat).findViewById(R.id.freight_tv_float_bar_car_title)).getText().toString());
        driver.call(page, "FreightBridgeModule.unbindIMFloatBar", "{}");
        // The wait dereferences bar(chat) directly, so after unbinding the view is expected to
        // stay in the tree but hidden.
        driver.await("the float bar to go", () -> !bar(chat).isShown());
    }

    /**
     * Returns the IMPulsarFloatView found in the chat's view tree by AppDriver.find, or null while
     * there is none.
     */
    private static View bar(View chat) {
        return AppDriver.find(chat, IMPulsarFloatView.class);
    }

    /**
     * Calls the named FreightBridgeModule method with the filter and reads "count" from its
     * answer; any exception becomes an AssertionError, so callers, including the await lambdas,
     * need not handle checked exceptions.
     */
    private static int count(AppDriver driver, DMWebView page, String method, JSONObject data) {
        try {
            return driver.call(page, "FreightBridgeModule." + method, data.toString()).getInt("count");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
