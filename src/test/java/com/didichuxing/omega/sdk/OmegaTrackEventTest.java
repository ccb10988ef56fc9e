/*
 * Checks that tracked events reach the upload endpoint as a JSON POST and that events from a
 * failed upload are sent again. Each test starts a MockWebServer, points OmegaConfig.UPLOAD_URL at
 * it and initialises Omega. The test then queues canned responses and reads the recorded request
 * bodies through the ids helper. The helper lists every event's "e" value and captures the attrs
 * of one chosen event.
 */
package com.didichuxing.omega.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.didichuxing.omega.sdk.common.OmegaConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class OmegaTrackEventTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // Each test gets a server on a new port, so the shared static URL is rewritten here and
        // cleared again in tearDown.
        OmegaConfig.UPLOAD_URL = server.url("/omega/upload").toString();
        Omega.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        OmegaConfig.UPLOAD_URL = "";
        server.shutdown();
    }

    /** Event ids in the request body, attrs of the event with the given id into found. */
    private static List<String> ids(RecordedRequest request, String id, Map<String, JSONObject> found) throws Exception {
        // The body is read once per recorded request, and "events" is expected to be a JSON array
        // of objects that each carry "e" and, for the captured one, "attrs".
        JSONArray events = new JSONObject(request.getBody().readUtf8()).getJSONArray("events");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.getJSONObject(i);
            ids.add(event.getString("e"));
            // Only the event whose "e" matches is captured, so callers that just need the id list
            // pass a throwaway map.
            if (event.getString("e").equals(id)) {
                found.put(id, event.getJSONObject("attrs"));
            }
        }
        return ids;
    }

    @Test
    public void trackedEventIsPostedWithItsAndTheGlobalAttributes() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(200));
        Omega.putGlobalKV("g_key", "g_value");
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("k", "v");
        Omega.trackEvent("test_event_sw", attrs);

        Map<String, JSONObject> found = new HashMap<>();
        RecordedRequest request;
        // The SDK may send other events before the tracked one, so requests are taken one by one
        // until a body contains "test_event_sw". A 10-second timeout returns null, which ends the
        // loop and leaves found empty, so assertNotNull fails.
        while ((request = server.takeRequest(10, TimeUnit.SECONDS)) != null) {
            assertEquals("POST", request.getMethod());
            assertEquals("/omega/upload", request.getPath());
            if (ids(request, "test_event_sw", found).contains("test_event_sw")) {
                break;
            }
            // Each MockResponse answers exactly one request, so another 200 is queued before
            // waiting for the next upload.
            server.enqueue(new MockResponse().setResponseCode(200));
        }
        JSONObject sent = found.get("test_event_sw");
        assertNotNull(sent);
        assertEquals("v", sent.getString("k"));
        assertEquals("g_value", sent.getString("g_key"));
        // Beyond the caller's attrs and the global pair, the SDK is expected to add a non-empty
        // "oid" to the attrs.
        assertFalse(sent.getString("oid").isEmpty());
        // Global pairs are shared across tracked events, so the key is removed before the next
        // test.
        Omega.removeGlobalKV("g_key");
    }

    @Test
    public void eventsOfAFailedUploadAreSentWithTheNextOne() throws Exception {
        // The responses are served in order: the first upload gets 500 and the next one 200.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(200));
        Omega.trackEvent("first_event_ck");
        RecordedRequest failed = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull(failed);
        assertTrue(ids(failed, "", new HashMap<>()).contains("first_event_ck"));

        // The second tracking call is what triggers the retry, and the test expects the body to
        // hold both the new event and the one the 500 rejected.
        Omega.trackEvent("second_event_ck");
        RecordedRequest retried = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull(retried);
        List<String> ids = ids(retried, "", new HashMap<>());
        assertTrue(ids.contains("first_event_ck"));
        assertTrue(ids.contains("second_event_ck"));
    }
}
