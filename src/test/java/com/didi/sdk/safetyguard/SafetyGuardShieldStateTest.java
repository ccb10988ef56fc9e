/*
 * Checks that a started safety guard sends a signed shield-status request and parses the reply.
 * The dispatcher builds each reply from the request itself: the order id goes into the title, the
 * token header into the subtitle, and the order status query value into the level. The parsed
 * response therefore shows exactly what was sent. The steps must run in order: the URL properties,
 * `SafetyGuardMgr.init`, then the server environment and token on the core singleton, then the
 * call. The callback fills an `AtomicReference` that the test thread polls while idling the main
 * looper. At the end the test reads the recorded request back to check the sign and the user-agent
 * header.
 */
package com.didi.sdk.safetyguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.didi.sdk.safetyguard.api.SafetyGuardMgr;
import com.didi.sdk.safetyguard.business.SafetyGuardCore;
import com.didi.sdk.safetyguard.net.passenger.NzPsgServerApi;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.NzShieldStatusResponse;
import com.didi.sdk.safetyguard.util.SgUtil;
import com.didichuxing.foundation.rpc.RpcService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The safety guard starts as the app starts it and asks its server for the in-trip shield state.
 */
@RunWith(RobolectricTestRunner.class)
public class SafetyGuardShieldStateTest {

    @Test
    public void initialisedGuardFetchesTheShieldStateOfTheOrder() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The full request URL, query string included, so each query parameter can be read
                // separately.
                HttpUrl url = request.getRequestUrl();
                // The shield carries the order id and the token the request came with.
                String body = "{\"errno\":0,\"data\":{\"shieldInfo\":[{\"title\":\"order "
                        + url.queryParameter("orderId") + "\",\"subTitle\":\"" + request.getHeader("token")
                        + "\",\"level\":" + url.queryParameter("orderStatus") + ",\"showDuration\":3}]}}";
                return new MockResponse().setBody(body);
            }
        });
        server.start();
        System.setProperty("safetyguard.server.url", server.url("/").toString());
        System.setProperty("safetyguard.report.url", server.url("/").toString());
        try {
            Context context = RuntimeEnvironment.getApplication();
            SafetyGuardMgr.init(context, 0, "6.0.0", "app-7");
            SafetyGuardCore core = SafetyGuardCore.getInstance();
            assertTrue(core.isInit());
            // The core is a singleton another test may have started: point it at this server.
            core.setServerEnv(0);
            core.setToken("tok-1");

            NzPsgServerApi api = (NzPsgServerApi) core.getServerApiV2();
            // A fixed time lets `SgUtil.getSign(time)` be computed again at the end. The sign
            // assertion relies on the same time always giving the same sign.
            long time = 1700000000000L;
            AtomicReference<NzShieldStatusResponse> result = new AtomicReference<>();
            api.getShieldStatus("zh-CN", 1, 260, 4, core.getAppId(), "o-42", time, SgUtil.getSign(time), 0, 0,
                    "", 1080, 1920, new RpcService.Callback<NzShieldStatusResponse>() {
                        @Override
                        public void onSuccess(NzShieldStatusResponse response) {
                            result.set(response);
                        }

                        @Override
                        public void onFailure(IOException e) {
                            // If the failure is delivered while the test thread idles the main
                            // looper, this error reaches the test. Otherwise `result` stays null
                            // and `assertNotNull` fails below.
                            throw new AssertionError(e);
                        }
                    });
            // At most 100 rounds of 50 ms, about 5 s. Each round idles the main looper so
            // callbacks posted to it can run.
            for (int i = 0; i < 100 && result.get() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }

            NzShieldStatusResponse response = result.get();
            assertNotNull(response);
            assertEquals("order o-42", response.data.shieldInfo.get(0).title);
            assertEquals("tok-1", response.data.shieldInfo.get(0).subTitle);
            assertEquals(4, response.data.shieldInfo.get(0).level);
            // Returns the first request the server recorded, blocking until one exists; only one
            // call is made here.
            RecordedRequest request = server.takeRequest();
            assertEquals(SgUtil.getSign(time), request.getRequestUrl().queryParameter("sign"));
            // The version prefix is the "6.0.0" passed to `SafetyGuardMgr.init`.
            assertTrue(request.getHeader("User-Agent-Guard").startsWith("SafetyGuard/6.0.0"));
        } finally {
            server.shutdown();
        }
    }
}
