/*
 * Checks that starting the safety manager wires up the safety guard core. A mock HTTP server
 * answers every request with an empty success, and the "safety.common.url" property points at it.
 * A data generator is also registered before the manager is started. The test then uses the
 * request callback and event listener that `initSafety` installed on `SafetyGuardCore`. A status
 * of 1 counts as protected and 3 does not, and an emergency click starts the one-alarm page with
 * the order id. The finally block clears the property and stops the server, so later tests never
 * see a dead URL.
 */
package com.didi.sdk.safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.didi.sdk.safety.manager.SafetyManager;
import com.didi.sdk.safety.onealarm.SafetyOneAlarmActivity;
import com.didi.sdk.safetyguard.api.SafetyRequestCallback;
import com.didi.sdk.safetyguard.business.SafetyGuardCore;
import com.didichuxing.foundation.spi.ServiceRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * At app start the safety guard is wired up: its emergency button opens the one-tap alarm and its
 * number-protection check asks the number-security module about the order's binding.
 */
@RunWith(RobolectricTestRunner.class)
public class SafetyManagerInitTest {

    @Test
    public void guardOpensOneAlarmAndChecksNumberProtection() throws Exception {
        MockWebServer server = new MockWebServer();
        // Five identical replies are queued; each answers one request in arrival order with errno
        // 0 and an empty result.
        for (int i = 0; i < 5; i++) {
            server.enqueue(new MockResponse().setBody("{\"errno\":0,\"result\":{}}"));
        }
        server.start();
        // The property holds the server's root URL and is set before the manager starts, so any
        // request made during start-up can reach the mock server.
        System.setProperty("safety.common.url", server.url("/").toString());
        // Binds the generator class from `AutoShareTravelSyncTest` as the implementation the
        // registry hands out for `SafetyDataGenerator`.
        ServiceRegistry.register(SafetyDataGenerator.class, AutoShareTravelSyncTest.Generator.class);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The manager is a singleton another test may have started with its own application.
            Field initial = SafetyManager.class.getDeclaredField("initial");
            // Lets reflection write the field whatever its access modifier is.
            initial.setAccessible(true);
            initial.setBoolean(SafetyManager.getInstance(), false);
            SafetyManager.getInstance().initSafety(app, false);

            SafetyRequestCallback callback = SafetyGuardCore.getInstance().getSafetyRequestCallback();
            // Only the status in the JSON changes between these two calls; the order id is the
            // same, so the boolean comes from the status alone.
            assertTrue(callback.getTelProtectionStatus("{\"status\":1}", "o-7"));
            assertFalse(callback.getTelProtectionStatus("{\"status\":3}", "o-7"));

            SafetyGuardCore.getInstance().getEventListener().onEmergencyClickEvent("o-7");
            // Pops the latest recorded start from the shadow application; if nothing was started
            // this is null and the next line throws.
            Intent alarm = shadowOf(app).getNextStartedActivity();
            assertEquals(SafetyOneAlarmActivity.class.getName(), alarm.getComponent().getClassName());
            assertEquals("o-7", alarm.getStringExtra("oid"));
        } finally {
            System.clearProperty("safety.common.url");
            server.shutdown();
        }
    }
}
