/*
 * Drives the location manager end to end under Robolectric, with no real device. It grants fine
 * location, enables the GPS and network providers on the shadow LocationManager, initialises the
 * manager and checks that it chose the default provider. It then registers a listener at high
 * frequency and feeds one simulated network fix. Finally it checks that the fix reached both the
 * listener and the last known location, and that removing the listener stops the manager.
 */
package com.didi.sdk.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// the location engine keeps process-wide singletons bound to the first Application; a sandbox of its
// own (an instrumentation config of its own) keeps this test from sharing them with other location tests
@Config(instrumentedPackages = {"com.didi.sdk.location"})
public class DIDILocationManagerFacadeTest {

    @Test
    public void facadeForwardsFixesThroughDefaultProvider() {
        Application app = RuntimeEnvironment.getApplication();
        // Permission and provider state are set on the shadows before the manager exists, so init
        // and the request run against an already-prepared system service.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        DIDILocationManager manager = new DIDILocationManager();
        manager.init(app);
        assertTrue(manager.getLocationProvider() instanceof DefaultLocationProvider);

        final List<DIDILocation> got = new ArrayList<>();
        DIDILocationListener listener = new DIDILocationListener() {
            @Override
            public void onLocationChanged(DIDILocation location) {
                got.add(location);
            }

            @Override
            public void onLocationError(int errCode, ErrInfo errInfo) {
            }

            @Override
            public void onStatusUpdate(String name, int status, String desc) {
            }
        };
        DIDILocationUpdateOption option = manager.getDefaultLocationUpdateOption();
        option.setInterval(com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption.IntervalMode.HIGH_FREQUENCY);
        // Both requestLocationUpdates and removeLocationUpdates are expected to return 0 here; the
        // asserts treat any other code as failure.
        assertEquals(0, manager.requestLocationUpdates(listener, option));
        assertTrue(manager.isRunning());

        // The fix is stamped with both the current wall time and elapsed realtime, so it reads as
        // new rather than stale; 80 m accuracy on the network provider.
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(39.90);
        l.setLongitude(116.40);
        l.setAccuracy(80f);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(l);
        // The shadow hands the fix over through the main looper, so it must be drained before the
        // listener list is checked.
        ShadowLooper.idleMainLooper();

        // One simulated fix must produce exactly one callback; coordinates are compared within
        // 1e-9 degrees.
        assertEquals(1, got.size());
        assertEquals(39.90, got.get(0).getLatitude(), 1e-9);
        assertEquals(116.40, manager.getLastKnownLocation().getLongitude(), 1e-9);

        // Removing the only listener is expected to leave the manager not running.
        assertEquals(0, manager.removeLocationUpdates(listener));
        assertFalse(manager.isRunning());
    }
}
