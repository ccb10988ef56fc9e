/*
 * Robolectric test of AutoShareTravelManager syncing emergency contacts. Generator is registered
 * in ServiceRegistry to supply the uid, token and location, and the "safety.common.url" property
 * points at a MockWebServer whose reply names "Mum" only for token tok-9. The manager singleton is
 * cleared, init runs, and the test polls until contacts arrive, then checks the state and the
 * shared-preferences copy keyed by the uid. It then saves, stops the server, clears the singleton
 * again and expects a fresh init to find the contact locally.
 */
package com.didi.sdk.safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.didi.sdk.safety.manager.AutoShareTravelManager;
import com.didi.sdk.safety.share.AutoShareTravelState;
import com.didi.sdk.safetyguard.api.SafetyRequestCallback;
import com.didichuxing.foundation.spi.ServiceRegistry;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The emergency contacts of the one-tap alarm and trip sharing come from the server at start and
 * are kept locally.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoShareTravelSyncTest {

    // Priority 1: ahead of the app's own generator in the service registry.
    @ServiceProvider(value = SafetyDataGenerator.class, priority = 1)
    public static class Generator implements SafetyDataGenerator {
        @Override public String getChannel() { return ""; }
        @Override public String getLang(Context context) { return "zh-CN"; }
        @Override public int getCurrentBizId() { return 260; }
        @Override public double getLng(Context context) { return 116.3; }
        @Override public double getLat(Context context) { return 39.9; }
        /**
         * This uid is appended to "auto_share_data" to form the preferences key read below.
         */
        @Override public String getUid() { return "u-9"; }
        @Override public String getPhone() { return "13800000000"; }
        @Override public void openURL(Context context, String url, String title, String module) { }
        @Override public String getAppId() { return "app-7"; }
        @Override public String getDaijiaPid() { return ""; }
        @Override public String getDaijiaToken() { return ""; }
        /**
         * The dispatcher looks for this token in the form body to decide whether to answer "Mum".
         */
        @Override public String getToken() { return "tok-9"; }
        @Override public String getMapVender() { return ""; }
        @Override public String getOrderId() { return ""; }
        @Override public int getCityID() { return 1; }
        @Override public String getAddress() { return ""; }
        @Override public int getRole() { return 0; }
        @Override public int getOrderStatus() { return 0; }
        @Override public SafetyRequestCallback getSafetyRequestCallback() { return null; }
    }

    @Test
    public void contactsOfTheSignedInUserComeFromTheServerAndAreKeptLocally() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Reading consumes the request body, so it is read just once per request.
                String form = request.getBody().readUtf8();
                // The contact the server keeps for the token the request carries.
                String name = form.contains("token=tok-9") ? "Mum" : "nobody";
                // errno 0 with autoshare true is what the test later expects as mOpen being true.
                return new MockResponse().setBody("{\"errno\":0,\"result\":{\"autoshare\":true,"
                        + "\"contacters\":[{\"name\":\"" + name + "\",\"phone\":\"13900000000\"}]}}");
            }
        });
        server.start();
        // The property must be set before the manager is created so that init uses the mock
        // server; url("/") ends in a slash.
        System.setProperty("safety.common.url", server.url("/").toString());
        // Registered in the test so Generator, at priority 1, is the one the registry hands out.
        ServiceRegistry.register(SafetyDataGenerator.class, Generator.class);
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The manager is a singleton another test may have made with its own application.
            Field instance = AutoShareTravelManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            // Clearing the static mInstance makes getInstance build a new manager on this test's
            // application.
            instance.set(null, null);
            AutoShareTravelManager manager = AutoShareTravelManager.getInstance(context);
            manager.init();
            // Polls at most 100 times 50 ms, about 5 seconds, stopping as soon as a contact is
            // present; if none arrives, the size assert fails.
            for (int i = 0; i < 100 && manager.getAutoShareState().mDefaultContacter.isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }

            AutoShareTravelState state = manager.getAutoShareState();
            assertEquals(1, state.mDefaultContacter.size());
            assertEquals("Mum", state.mDefaultContacter.get(0).name);
            assertTrue(state.mOpen);
            // A missing entry returns the empty default and fails the isEmpty check.
            String saved = context.getSharedPreferences("auto_share_travel_db_new", Context.MODE_PRIVATE)
                    .getString("auto_share_datau-9", "");
            assertFalse(saved.isEmpty());
            // The stored string must not contain the contact's phone number as written.
            assertFalse(saved.contains("13900000000"));

            // A restart while the server is away finds the contact in the local copy.
            state.mShareTimeStart = "08:00";
            state.mShareTimeEnd = "22:00";
            // The edited share window is saved before the server goes away.
            manager.doSaveLocal();
            // Stopping the server before the restart means the new manager can only find the
            // contact in the local copy.
            server.shutdown();
            instance.set(null, null);
            AutoShareTravelManager restarted = AutoShareTravelManager.getInstance(context);
            restarted.init();
            // get(0) throws if the restored list is empty, so this fails unless the local copy was
            // read.
            assertEquals("Mum", restarted.getAutoShareState().mDefaultContacter.get(0).name);
        } finally {
            // The finally block also stops the server when an assertion fails before the restart.
            server.shutdown();
        }
    }
}
