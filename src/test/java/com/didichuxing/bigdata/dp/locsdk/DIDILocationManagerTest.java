/*
 * Runs the location SDK singleton against Robolectric's LocationManager shadow. The test grants
 * fine location, enables GPS and network, and starts updates with a high-frequency option. It then
 * simulates fixes while stepping the paused main looper. A coarse network fix is delivered at
 * once, a later GPS fix only after a wait, and the last known location follows the GPS fix. It
 * also stores a reverse-geo result and checks it is kept, checks that a network fix beats a GPS
 * fix about 11 s old, and checks that removing the only listener stops the manager.
 */
package com.didichuxing.bigdata.dp.locsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import com.sdk.poibase.model.reversegeo.ReverseGeoResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

// own sandbox: the engine singletons keep the first Application's LocationManager
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.didichuxing.bigdata.dp.locsdk"})
public class DIDILocationManagerTest {

    // Stamps the fix with the current wall time and elapsed realtime, so a fix's age counts from
    // when this helper ran. Each step therefore builds its own fix.
    private static Location fix(String provider, double lat, double lng, float acc) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(acc);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    @Test
    public void deviceFixesReachListenersAndLastKnownLocation() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission and both providers are set up before the manager is created and started.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        DIDILocationManager manager = DIDILocationManager.getInstance(app);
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
        option.setInterval(DIDILocationUpdateOption.IntervalMode.HIGH_FREQUENCY);
        // A return of 0 is the expected result of a successful start.
        assertEquals(0, manager.startLocationUpdates(listener, option));
        assertTrue(manager.isRunning());

        // a coarse network fix first, then a GPS fix: the GPS fix wins
        shadowOf(lm).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 39.90, 116.40, 80f));
        ShadowLooper.idleMainLooper();
        // 2000 ms of looper time pass after the network fix, so the GPS fix comes clearly later.
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        // the GPS fix goes into the fusion engine (com.didi.flp); its native solver is not there, so
        // the unifier hands out the GPS fix itself once the engine has not answered in time
        shadowOf(lm).simulateLocation(fix(LocationManager.GPS_PROVIDER, 39.91, 116.41, 5f));
        ShadowLooper.idleMainLooper();
        // Just after the GPS fix, only the network fix has been delivered; the GPS fix must arrive
        // within the next 1500 ms.
        assertEquals(1, got.size());
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);

        assertEquals(2, got.size());
        // The order of sources confirms the network fix came first and the GPS fix second.
        assertEquals(DIDILocation.SOURCE_NLP_WIFI, got.get(0).getSource());
        assertEquals(DIDILocation.SOURCE_GPS, got.get(1).getSource());
        DIDILocation last = manager.getLastKnownLocation();
        assertNotNull(last);
        // A tolerance of 1e-9 means the GPS coordinates must come through unchanged, not blended
        // with the network fix.
        assertEquals(39.91, last.getLatitude(), 1e-9);
        assertEquals(116.41, last.getLongitude(), 1e-9);

        // the city the last fix lies in is kept
        ReverseGeoResult rgc = new ReverseGeoResult();
        // The city is set by hand; getReverseGeoResult must return what setReverseGeo stored.
        rgc.city_id = 1;
        rgc.city_name = "Beijing";
        manager.setReverseGeo(rgc, "token");
        assertEquals("Beijing", manager.getReverseGeoResult().city_name);

        // the GPS signal is lost: a newer network fix, though coarser, beats the stale GPS fix
        ShadowLooper.idleMainLooper(11_000, java.util.concurrent.TimeUnit.MILLISECONDS);
        shadowOf(lm).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 39.92, 116.42, 80f));
        ShadowLooper.idleMainLooper();
        assertEquals(39.92, manager.getLastKnownLocation().getLatitude(), 1e-9);

        manager.removeListener(listener);
        // Removing the only listener must stop updates.
        assertTrue(!manager.isRunning());
    }
}
