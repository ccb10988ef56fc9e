/*
 * Checks that the my-location marker on a map moves to each simulated device fix. setUp clears the
 * static instance field of two location SDK classes by reflection, grants permission, enables both
 * providers, lays out a map and takes the ILocation from LocationHelper. The test adds the marker,
 * starts location and feeds two fixes with a five-second looper advance between them. After each
 * fix it polls until every marker sits on it. tearDown removes the marker and stops location.
 */
package com.didi.sdk.map;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.SystemClock;

import com.didi.common.map.Map;
import com.didi.common.map.MapView;
import com.didi.common.map.MapViewFixture;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The my-location marker of a map: the location part's fixes move it, and it follows each new fix.
 */
@RunWith(RobolectricTestRunner.class)
public class MyLocationMarkerTest {
    private Activity activity;
    private Map map;
    private LocationManager lm;
    private ILocation location;

    @Before
    public void setUp() throws Exception {
        // the location SDK keeps the first application it saw; each test has a new one
        for (String name : new String[]{"com.didichuxing.bigdata.dp.locsdk.DIDILocationManager",
                "com.didichuxing.bigdata.dp.locsdk.impl.v3.DIDILocationManagerImpl"}) {
            // getDeclaredField throws if either class lacks a field named instance, failing setUp;
            // set(null, null) works because the field is static.
            Field instance = Class.forName(name).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        MapView mapView = MapViewFixture.laidOut(activity);
        map = mapView.getMap();
        location = LocationHelper.getInstance().getLocation();
    }

    @After
    public void tearDown() {
        location.removeMyLocationMarker();
        location.stop();
    }

    @Test
    public void markerShowsTheDeviceLocationAndFollowsIt() throws Exception {
        location.addLocationMarker(activity, map);
        location.start(activity);
        assertTrue(location.isStarted());

        fix(39.9087, 116.3975);
        // Delivery is not immediate, so the test polls until every marker is within 1e-6 degrees
        // of the fix or ten seconds pass.
        waitFor(() -> isAt(39.9087, 116.3975));
        // the next fix comes after the update interval
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        fix(39.9150, 116.4040);
        waitFor(() -> isAt(39.9150, 116.4040));

        // By now isAt has passed, so the list is non-null and non-empty and the visibility loop
        // checks at least one marker.
        ArrayList<Marker> markers = location.getMyLocationMarker();
        assertNotNull(markers);
        for (Marker marker : markers) {
            assertTrue(marker.isVisible());
        }
    }

    /**
     * Returns false for a null or empty marker list, a null marker or a null position. Each axis
     * must be within 1e-6 degrees: 39.9087005 against 39.9087 passes, while 39.90871 (off by 1e-5)
     * fails.
     */
    private boolean isAt(double lat, double lng) {
        ArrayList<Marker> markers = location.getMyLocationMarker();
        if (markers == null || markers.isEmpty()) {
            return false;
        }
        for (Marker marker : markers) {
            LatLng pos = marker == null ? null : marker.getPosition();
            if (pos == null || Math.abs(pos.latitude - lat) > 1e-6 || Math.abs(pos.longitude - lng) > 1e-6) {
                return false;
            }
        }
        return true;
    }

    /**
     * A 10 m network fix stamped with the current wall and elapsed times, pushed through the
     * shadow LocationManager.
     */
    private void fix(double lat, double lng) {
        android.location.Location l = new android.location.Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(10f);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(l);
    }

    /**
     * Polls for up to ten seconds of wall time, draining the main looper and sleeping 10 ms
     * between checks. The condition is checked once more after the loop, so one that turns true at
     * the deadline still passes; otherwise the test fails with "timed out".
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }
}
