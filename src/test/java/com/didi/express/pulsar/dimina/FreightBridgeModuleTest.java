/*
 * Drives FreightBridgeModule through the mini program container, as a page's JavaScript would.
 * setUp starts the host, confirms the module is registered and launches a page whose DMWebView
 * gets every bridge call. call sends an invocation and waits for the page callback's JSON; send
 * fires one without waiting. The tests cover makeCall refusing a binding with status 3, shareTrip
 * building the share panel from a local gateway's channels and failing for an order the gateway
 * lacks, unread counts and the message centre through the IM engine, and sendMessageWithContext
 * posting to a business line's session and reporting a server refusal. Each local server is
 * stopped in a finally block.
 */
package com.didi.express.pulsar.dimina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.didi.beatles.im.access.IMContext;
import com.didi.beatles.im.access.IMEngine;
import com.didi.beatles.im.access.core.IMNotifyLister;
import com.didi.beatles.im.activity.IMChatListActivity;
import com.didi.beatles.im.api.url.IMBaseUrl;
import com.didi.dimina.container.MiniProgramHost;
import com.didi.dimina.container.messager.DMMessenger;
import com.didi.dimina.container.mina.DefaultDMNavigator;
import com.didi.dimina.webview.dmwebview.DMWebView;
import com.didi.express.ps_foundation.core.PulsarContext;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.onekeyshare.view.fragment.ShareFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.concurrent.atomic.AtomicReference;

import localserver.ImServer;
import localserver.KopGatewayServer;

/**
 * The freight bridge's rules, called by a mini program page as the engine hands calls to the app's
 * registered bridge modules.
 */
@RunWith(RobolectricTestRunner.class)
public class FreightBridgeModuleTest {

    /**
     * The host activity from MiniProgramHost.start, which keeps the container's fragments.
     */
    private FragmentActivity activity;
    /**
     * The current page's web view engine; every call and send targets it.
     */
    private DMWebView page;

    @Before
    public void setUp() throws Exception {
        // as the app's Application starts the container
        activity = MiniProgramHost.start();
        // Failing here, when the module is not among the registered modules, keeps later failures
        // from looking like bridge bugs.
        assertTrue(DMMessenger.getRegisteredModules().stream()
                .anyMatch(module -> module.getName().equals("com.didi.express.pulsar.dimina.FreightBridgeModule")));
        page = launchPage();
    }

    private DMWebView launchPage() throws InterruptedException {
        // The navigator works on the container id inside the activity's fragment manager;
        // getCurrentPage is read only after launch has run.
        DefaultDMNavigator navigator = new DefaultDMNavigator(activity.getSupportFragmentManager(), MiniProgramHost.CONTAINER_ID);
        MiniProgramHost.launch(activity, navigator);
        return (DMWebView) navigator.getCurrentPage().getPage().getWebViewEngine();
    }

    /** What the page's JS does: DiminaWebViewBridge.invoke("Module.method", data, handlerId, permission); answers the page's callback. */
    private JSONObject call(String type, JSONObject data, String handlerId) throws Exception {
        // The handler id ties the answer to this call, so each call in a test uses its own id (51,
        // 61, 71, 72, 81, 82).
        send(type, data, handlerId);
        return MiniProgramHost.awaitCallback(page, handlerId);
    }

    private void send(String type, JSONObject data, String handlerId) throws Exception {
        // The data goes to the bridge as a JSON string, as the page's invoke would pass it.
        MiniProgramHost.callBridge(page, type, data.toString(), handlerId);
    }

    @Test
    public void callOverABindingTheNumberProtectionTurnedOffIsRefusedAndNothingIsDialled() throws Exception {
        // bindData is itself a JSON string nested in the parameters, not a JSON object.
        JSONObject params = new JSONObject()
                .put("token", "t-1").put("tel", "13800001111").put("role", 0)
                .put("bindId", "order-7").put("bizId", 612)
                // status 3: the service no longer protects this order's binding
                .put("bindData", new JSONObject().put("status", 3).put("tel", "13900002222").toString());

        JSONObject answer = call("FreightBridgeModule.makeCall", params, "51");

        assertFalse(answer.toString(), answer.getBoolean("success"));
        assertEquals("发起呼叫失败", answer.getString("errMsg"));
        // No started activity means that nothing, not even a dial intent, was launched for the
        // refused call.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareTripOpensThePanelWithTheOrdersChannelsAndAnOrderTheGatewayDoesNotKnowFails() throws Exception {
        KopGatewayServer gateway = new KopGatewayServer();
        // The gateway's base URL is passed as a system property and cleared in finally, so it does
        // not outlast this test.
        System.setProperty("pulsar.kop.baseUrl", gateway.baseUrl());
        try {
            // Three channels are served for order-9; the panel is expected to hold only the first
            // two, in this order.
            gateway.putShareInfo("order-9", new JSONArray()
                    .put(new JSONObject().put("channel", "weixin_appmsg").put("title", "My trip")
                            .put("content", "On my way").put("url", "https://example.org/trip/9"))
                    .put(new JSONObject().put("channel", "sms").put("title", "My trip")
                            .put("content", "On my way https://example.org/trip/9"))
                    // a channel the app does not know stays off the panel
                    .put(new JSONObject().put("channel", "no-such-channel").put("title", "My trip")));

            // send is used rather than call because the test waits for the panel, not for a
            // callback.
            send("FreightBridgeModule.shareTrip", new JSONObject().put("oid", "order-9"), "71");
            ShareFragment panel = null;
            // Polls for up to 30 seconds, idling the main looper every 20 ms and scanning the
            // fragment manager, and keeps the last ShareFragment it finds.
            long deadline = System.currentTimeMillis() + 30_000;
            while (panel == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof ShareFragment) {
                        panel = (ShareFragment) fragment;
                    }
                }
            }
            assertNotNull("no share panel", panel);
            assertTrue(panel.getDialog().isShowing());
            List<SharePlatform> platforms = panel.getShareInfoList().stream()
                    .map(info -> info.platform).collect(Collectors.toList());
            assertEquals(Arrays.asList(SharePlatform.WXCHAT_PLATFORM, SharePlatform.SYSTEM_MESSAGE), platforms);
            OneKeyShareInfo chat = panel.getShareInfoList().get(0);
            // The chat entry keeps the url and the content apart as the gateway gave them; the sms
            // channel had its link inside the content.
            assertEquals("https://example.org/trip/9", chat.url);
            assertEquals("On my way", chat.content);

            // order-404 was never put on the gateway, so the call is expected to fail with the
            // module's fixed share error message.
            JSONObject failed = call("FreightBridgeModule.shareTrip", new JSONObject().put("oid", "order-404"), "72");
            assertFalse(failed.toString(), failed.getBoolean("success"));
            assertEquals("分享失败", failed.getString("errMsg"));
        } finally {
            System.clearProperty("pulsar.kop.baseUrl");
            gateway.stop();
        }
    }

    /** The signed-in user, 1, whose chats live on the IM server stand-in. */
    private static class Me extends IMContext {
        /**
         * Uid 1 with token "token-1"; both IM hosts resolve to the local server's URL.
         */
        private final ImServer server;

        Me(ImServer server) {
            this.server = server;
        }

        @Override public String getDeviceId() { return "d1"; }
        @Override public String getToken() { return "token-1"; }
        @Override public long getUid() { return 1L; }
        @Override public String getVersionName() { return "1.0"; }
        @Override public Class<?> getAppMainClass() { return Object.class; }
        @Override public boolean isMainActivityAlive() { return true; }
        @Override public boolean isLoginNow() { return true; }
        @Override public IMBaseUrl getIMUrlDelegate() {
            return new IMBaseUrl() {
                @Override public String getProfileHost() { return server.url(); }
                @Override public String getCommonHost(int type) { return server.url(); }
            };
        }
    }

    @Test
    public void driversMessageCountsForAPageNamingNoBusinessLineAndShowsInTheMessageCentre() throws Exception {
        ImServer server = new ImServer(null, 4096);
        try {
            AtomicReference<IMNotifyLister> push = new AtomicReference<>();
            // push::set keeps the notify listener the engine hands over, so the test can deliver a
            // push by hand.
            IMEngine.getInstance(activity).initIMEngine(new Me(server), push::set);
            // the driver (7) writes in the freight line's chat
            long sid = IMEngine.generateSessionId(612, 7L, true);
            server.post(sid, 7L, 1L, 65536, "at the gate", 612);
            // The push names only the session id; the engine has to fetch the message itself
            // before the unread count rises.
            push.get().onPushArrive("{\"sid\":" + sid + "}", 104);
            AtomicInteger unread = new AtomicInteger();
            long deadline = System.currentTimeMillis() + 30_000;
            // getUnreadMessageCount answers through a callback, so the loop asks again every 20
            // ms, idling the looper, until the count is non-zero or 30 seconds pass.
            while (unread.get() == 0 && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                IMEngine.getUnreadMessageCount(sid, unread::set);
            }

            // the order page names the peer only
            JSONObject count = call("FreightBridgeModule.unreadMessageCountWithContext", new JSONObject().put("peerId", 7), "61");
            assertTrue(count.toString(), count.getBoolean("success"));
            // A count of 1 with only peerId given shows the module found the 612 session without
            // being told the business line.
            assertEquals(1, count.getInt("count"));

            // An empty handler id is used because no answer is awaited; the started activity is
            // the result.
            send("FreightBridgeModule.gotoMessageCenter", new JSONObject(), "");
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertNotNull(started);
            assertEquals(IMChatListActivity.class.getName(), started.getComponent().getClassName());
            // The started intent is used to build the chat list activity, so its list can be read.
            IMChatListActivity centre = Robolectric.buildActivity(IMChatListActivity.class, started).setup().get();
            // the latest chat first
            ListView list = findList(centre.getWindow().getDecorView());
            android.view.View row = list.getAdapter().getView(0, null, list);
            // The row title is expected to show the peer id followed by the unread count in
            // parentheses.
            assertEquals("7 (1)", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
            assertEquals("at the gate", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
            IMEngine.markSessionRead(sid);
        } finally {
            server.stop();
        }
    }

    @Test
    public void aMessageFromTheOrderPageGoesToTheChatOfItsBusinessLineAndARefusedOneIsReportedFailed() throws Exception {
        PulsarContext.init(activity.getApplication(), null); // as PulsarApplication.attachBaseContext does it
        ImServer server = new ImServer(null, 4096);
        try {
            // The push listener is ignored; this test reads the server's record directly instead.
            IMEngine.getInstance(activity).initIMEngine(new Me(server), push -> { });
            JSONObject message = new JSONObject().put("peerId", 7).put("userId", 1).put("productLine", 613)
                    .put("messageDict", new JSONObject().put("type", "text").put("content", "on my way"));

            JSONObject sent = call("FreightBridgeModule.sendMessageWithContext", message, "81");
            assertTrue(sent.toString(), sent.getBoolean("success"));
            // the chat the page opens for this business line holds the message
            long sid = IMEngine.generateSessionId(613, 7L, true);
            // Reading the server's own record checks that the message really reached session 613,
            // not just that the bridge reported success.
            JSONArray msgs = im(server, "GET", "/im/pull?sid=" + sid + "&after=0").getJSONArray("msgs");
            assertEquals(1, msgs.length());
            assertEquals("on my way", msgs.getJSONObject(0).getString("text"));

            // the chat is closed once the order is over; the server refuses the next message
            im(server, "POST", "/im/close?sid=" + sid + "&uid=7");
            JSONObject refused = call("FreightBridgeModule.sendMessageWithContext", message, "82");
            assertFalse(refused.toString(), refused.getBoolean("success"));
            assertEquals("session closed", refused.getString("errMsg"));
        } finally {
            server.stop();
        }
    }

    /**
     * Sends a plain HTTP request with the same token header as Me and parses the body as UTF-8
     * JSON; getInputStream throws for an HTTP error status, which fails the calling test.
     */
    private static JSONObject im(ImServer server, String method, String path) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(server.url() + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("token", "token-1");
        try (java.io.InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
        }
    }

    /**
     * Depth-first search that returns the first ListView in child order, or null when the tree has
     * none.
     */
    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
