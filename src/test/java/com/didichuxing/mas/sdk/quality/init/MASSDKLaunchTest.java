/*
 * Checks that launching the SDK uploads the OMGHourly and OMGODAT events, and that an HTTP
 * transaction event carries the user id from the MAS supplier. The static upload URL points at a
 * MockWebServer that answers every request with 200. The test reads upload bodies until it has
 * seen both event names and a uid, and the finally block restores the URL and shuts the server
 * down.
 */
package com.didichuxing.mas.sdk.quality.init;

import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.didichuxing.omega.sdk.common.OmegaConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MASSDKLaunchTest {

    @Test
    public void launchReportsTheHourlyAndDailyEventsAndHttpTransactionsCarryTheUser() throws Exception {
        MockWebServer server = new MockWebServer();
        // Every request gets an empty 200, so uploads succeed however many are sent.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(200);
            }
        });
        server.start();
        // Restored in the finally block even when an assertion fails.
        OmegaConfig.UPLOAD_URL = server.url("/mas").toString();
        try {
            // Set before launch so the tracked transaction can pick up uid_42.
            MAS.setGetUid(() -> "uid_42");
            MASSDK.launch(RuntimeEnvironment.getApplication());
            Map<String, Object> attrs = new HashMap<>();
            attrs.put("url", "http://127.0.0.1/api");
            MASSDK.trackHttpTransactionEvent(attrs);

            Set<String> seen = new HashSet<>();
            String uid = null;
            RecordedRequest request;
            // Reads bodies until both names and a uid are seen, or until a 10-second wait brings
            // no request. Each body is JSON with an "events" array whose items hold the name under
            // "e" and attributes under "attrs".
            while (!(seen.contains("OMGHourly") && seen.contains("OMGODAT") && uid != null)
                    && (request = server.takeRequest(10, TimeUnit.SECONDS)) != null) {
                JSONArray events = new JSONObject(request.getBody().readUtf8()).getJSONArray("events");
                for (int i = 0; i < events.length(); i++) {
                    JSONObject event = events.getJSONObject(i);
                    seen.add(event.getString("e"));
                    if (event.getString("e").equals("OMGHttpTransaction")) {
                        // The uid comes from the last OMGHttpTransaction event read.
                        uid = event.getJSONObject("attrs").optString("uid");
                    }
                }
            }
            // The set of seen names is the failure message, to show what did arrive.
            assertTrue(seen.toString(), seen.contains("OMGHourly"));
            assertTrue(seen.toString(), seen.contains("OMGODAT"));
            assertTrue("uid_42".equals(uid));
        } finally {
            OmegaConfig.UPLOAD_URL = "";
            server.shutdown();
        }
    }
}
