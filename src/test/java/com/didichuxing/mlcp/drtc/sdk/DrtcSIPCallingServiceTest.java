/*
 * Tests how the calling service joins a SIP call. MockWebServer upgrades the first connection to a
 * WebSocket served by the signalling listener. The listener answers create and attach with fixed
 * ids and acknowledges each message, adding a registered event for a register request. The first
 * test expects the join to start (return 0), then fail through onJoinFailed, leaving the SDK not
 * in use. The second shows that an empty session id is refused with -1. Both tests take DrtcSDK by
 * getInstance with the same key.
 */
package com.didichuxing.mlcp.drtc.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.didichuxing.mlcp.drtc.interfaces.CallingService;
import com.didichuxing.mlcp.drtc.interfaces.CallingServiceListener;
import com.didichuxing.mlcp.drtc.models.DRTCSIPModel;
import com.didichuxing.mlcp.drtc.models.DRTCVOIPModel;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrtcSIPCallingServiceTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Local signalling server: creates the session, attaches the SIP plugin, accepts the register. */
    private final WebSocketListener signalling = new WebSocketListener() {
        @Override
        public void onMessage(WebSocket ws, String text) {
            try {
                JSONObject in = new JSONObject(text);
                // Each reply repeats this transaction, so it carries the same value as the request
                // it answers.
                String tx = in.getString("transaction");
                switch (in.getString("janus")) {
                    case "create":
                        // The create reply gives id 11 and the attach reply id 22; the registered
                        // event below names sender 22, matching the attach reply.
                        ws.send("{\"janus\":\"success\",\"transaction\":\"" + tx + "\",\"data\":{\"id\":11}}");
                        break;
                    case "attach":
                        ws.send("{\"janus\":\"success\",\"transaction\":\"" + tx + "\",\"data\":{\"id\":22}}");
                        break;
                    case "message":
                        // Every message is acknowledged first; only a register request also gets
                        // the registered event.
                        ws.send("{\"janus\":\"ack\",\"transaction\":\"" + tx + "\"}");
                        if ("register".equals(in.getJSONObject("body").getString("request"))) {
                            ws.send("{\"janus\":\"event\",\"sender\":22,\"plugindata\":{\"plugin\":\"janus.plugin.sip\","
                                    + "\"data\":{\"sip\":\"event\",\"result\":{\"event\":\"registered\"}}}}");
                        }
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        }
    };

    @Test
    public void registeredCallWithoutMediaEngineReportsJoinFailure() throws Exception {
        // Only one response is queued, so only the first connection is upgraded to the WebSocket.
        server.enqueue(new MockResponse().withWebSocketUpgrade(signalling));
        server.start();
        DRTCVOIPModel session = new DRTCVOIPModel();
        session.setDomain("ws://127.0.0.1:" + server.getPort());
        session.setSessionId("123");
        session.setToken("t");
        DrtcSDK sdk = DrtcSDK.getInstance("app");
        sdk.initializeSDK(RuntimeEnvironment.getApplication(), null, session);

        // The latch lets the test wait up to 10 seconds for onJoinFailed, and the AtomicReference
        // keeps its reason for the check afterwards.
        final CountDownLatch failed = new CountDownLatch(1);
        final AtomicReference<String> reason = new AtomicReference<>();
        CallingService calling = sdk.getCallingService();
        calling.addListener(new CallingServiceListener() {
            @Override public void onReconnected() {}
            @Override public void onConnectEstablish(boolean result, int durationEst) {}
            @Override public void onReconnecting(int r) {}
            @Override public void onNewRemoteFeedWithCount(String id, int count) {}
            @Override public void onRemoteFeedLeaveWithCount(String id, int count) {}
            @Override public void onJoinFailed(String r) {
                reason.set(r);
                failed.countDown();
            }
            @Override public void onDisconnectedByError() {}
            @Override public void onSessionDestroy() {}
            @Override public void onNetworkQuality(int quality) {}
        });

        // A return of 0 only means the join was started; the failure arrives later through the
        // listener, with the create-offer reason.
        assertEquals(0, calling.joinRTCSession(new DRTCSIPModel()));
        assertTrue(failed.await(10, TimeUnit.SECONDS));
        assertEquals("calling failed,create offer failure", reason.get());
        assertTrue(!DrtcSDK.SDKOnUsing());
    }

    @Test
    public void callWithoutCallIdIsRefusedAndLeavesTheSdkIdle() {
        DRTCVOIPModel session = new DRTCVOIPModel();
        session.setDomain("ws://127.0.0.1:1");
        // The empty session id is the missing call id of the test name, and it is enough for
        // joinRTCSession to return -1.
        session.setSessionId("");
        session.setToken("t");
        DrtcSDK sdk = DrtcSDK.getInstance("app");
        sdk.initializeSDK(RuntimeEnvironment.getApplication(), null, session);

        assertEquals(-1, sdk.getCallingService().joinRTCSession(new DRTCSIPModel()));
        assertTrue(!DrtcSDK.SDKOnUsing());
    }
}
