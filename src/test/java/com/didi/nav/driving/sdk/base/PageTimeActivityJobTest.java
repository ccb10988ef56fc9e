/*
 * Checks end to end that a PageTimeActivity reports how long it was shown. A subclass with a fixed
 * page name and id is started, kept visible past PageTimePresenter.THRESHOLD_MS, then paused and
 * stopped. Omega's upload goes to a MockWebServer, whose URL is set before Omega.init and cleared
 * afterwards. The test scans uploaded batches for the page-time event and checks its attributes.
 */
package com.didi.nav.driving.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.omega.sdk.common.OmegaConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A driving page (the base the address pages extend) is shown and left: the time it was shown
 * is reported as the page-time event with the page's id and name.
 */
@RunWith(RobolectricTestRunner.class)
public class PageTimeActivityJobTest {

    /**
     * Fixed name and id so the uploaded attributes can be matched exactly.
     */
    public static class SearchPage extends PageTimeActivity {
        @Override
        public String getPageName() {
            return "search_page";
        }

        @Override
        public String getPageId() {
            return "page_42";
        }
    }

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // Set before init so the SDK uploads to the mock server.
        OmegaConfig.UPLOAD_URL = server.url("/omega/upload").toString();
        Omega.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        OmegaConfig.UPLOAD_URL = "";
        server.shutdown();
    }

    @Test
    public void pageShownAndLeftReportsItsShowTime() throws Exception {
        ActivityController<SearchPage> controller = Robolectric.buildActivity(SearchPage.class).setup();
        // A real sleep past the threshold, so the measured show time is at least THRESHOLD_MS.
        Thread.sleep(PageTimePresenter.THRESHOLD_MS + 100);
        assertTrue(controller.get().getPageShowTime() >= PageTimePresenter.THRESHOLD_MS);

        // Queued before leaving the page so the first upload gets a response.
        server.enqueue(new MockResponse().setResponseCode(200));
        controller.pause().stop();

        JSONObject attrs = null;
        RecordedRequest request;
        // Reads uploads until one carries the page-time event, or until none arrives for 10 s;
        // then takeRequest returns null, the loop ends and attrs stays null.
        while (attrs == null && (request = server.takeRequest(10, TimeUnit.SECONDS)) != null) {
            JSONArray events = new JSONObject(request.getBody().readUtf8()).getJSONArray("events");
            for (int i = 0; i < events.length(); i++) {
                if ("pub_map_selfdriving_page_ex".equals(events.getJSONObject(i).getString("e"))) {
                    attrs = events.getJSONObject(i).getJSONObject("attrs");
                }
            }
            // Each consumed request gets a fresh 200 queued for the next upload.
            server.enqueue(new MockResponse().setResponseCode(200));
        }
        assertNotNull(attrs);
        assertEquals("page_42", attrs.getString("pub_page_id"));
        // The event's last_page_id is expected to carry the page name, not the id.
        assertEquals("search_page", attrs.getString("last_page_id"));
        assertTrue(attrs.getLong("pub_page_duration") >= PageTimePresenter.THRESHOLD_MS);
    }
}
