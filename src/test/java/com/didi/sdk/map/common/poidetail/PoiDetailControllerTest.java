/*
 * Robolectric tests of PoiDetailController on a laid-out map centred on the mall, built from a
 * CommonSelectorParamConfig once the location SDK singletons are cleared, fine location is granted
 * and both providers are enabled. The first test hands over a PoiDetailInfo and checks the bubble
 * tagged "poi_detail_marker" and its view. It then feeds a fix through the shadow LocationManager,
 * waits until LocationPerformer has it, calls backToLocation and waits for the camera to arrive
 * there. Both tests end by requiring destroy to leave no tagged marker, even when no detail was
 * ever set; tearDown stops LocationPerformer for the activity.
 */
package com.didi.sdk.map.common.poidetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.common.map.Map;
import com.didi.common.map.MapView;
import com.didi.common.map.MapViewFixture;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.sdk.map.LocationPerformer;
import com.didi.sdk.map.common.base.model.CommonSelectorParamConfig;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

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

/**
 * The detail of a place on the map: the place and the part of it the user tapped are marked, the
 * tapped part with its name, and the map goes back to the device location on request.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiDetailControllerTest {
    private Activity activity;
    private Map map;
    private LocationManager lm;
    private PoiDetailController controller;

    @Before
    public void setUp() throws Exception {
        // the location SDK keeps the first application it saw; each test has a new one
        for (String name : new String[]{"com.didichuxing.bigdata.dp.locsdk.DIDILocationManager",
                "com.didichuxing.bigdata.dp.locsdk.impl.v3.DIDILocationManagerImpl"}) {
            // The singleton field is static, so set(null, null) clears it; if either class or
            // field is absent, setUp throws and every test fails.
            Field instance = Class.forName(name).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Fine location is granted on the shadow application before the controller or the location
        // SDK is created, so their permission checks see it.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are enabled so that the network fix simulated later can reach listeners
        // on either.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        MapView mapView = MapViewFixture.laidOut(activity);
        map = mapView.getMap();
        // The camera starts on the main point's own coordinates, 39.9139/116.4109, at zoom 16.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.9139, 116.4109), 16));
        // The passenger id, phone and token are fixed test values; the numeric and string
        // arguments are passed through as they stand.
        CommonSelectorParamConfig config = new CommonSelectorParamConfig.Builder(activity, map, 260, "test", "")
                .passengerId("u1").phone("").token("t1").build();
        controller = new PoiDetailController(config);
    }

    @After
    public void tearDown() {
        LocationPerformer.getInstance().stop(activity);
    }

    /**
     * Only base_info's display name and coordinates are set; every other RpcPoi field keeps its
     * default.
     */
    private static RpcPoi poi(String name, double lat, double lng) {
        RpcPoi poi = new RpcPoi();
        poi.base_info = new RpcPoiBaseInfo();
        poi.base_info.displayname = name;
        poi.base_info.lat = lat;
        poi.base_info.lng = lng;
        return poi;
    }

    @Test
    public void tappedPartIsMarkedWithItsNameAndTheMapReturnsToTheUser() throws Exception {
        PoiDetailInfo info = new PoiDetailInfo();
        info.mainPoint = poi("Wangfujing Mall", 39.9139, 116.4109);
        SelectedPoiInfo selected = new SelectedPoiInfo();
        selected.address = poi("Wangfujing Mall North Gate", 39.9146, 116.4108);
        selected.rightDescText = "80m";
        info.selectedPoi = selected;
        // The four corners span latitudes 39.9130 to 39.9150 and longitudes 116.4100 to 116.4120,
        // so both the main point and the selected point at 39.9146/116.4108 lie inside.
        info.polygon = new ArrayList<>();
        info.polygon.add(new LatLng(39.9150, 116.4100));
        info.polygon.add(new LatLng(39.9150, 116.4120));
        info.polygon.add(new LatLng(39.9130, 116.4120));
        info.polygon.add(new LatLng(39.9130, 116.4100));
        controller.setPoiDetailInfo(info);

        // Exactly one element is expected under this tag, and it must sit at the selected point,
        // not at the main point.
        ArrayList<IMapElement> bubbles = map.getElementsByTag("poi_detail_marker");
        assertEquals(1, bubbles.size());
        LatLng at = ((Marker) bubbles.get(0)).getPosition();
        assertEquals(39.9146, at.latitude, 1e-9);
        assertEquals(116.4108, at.longitude, 1e-9);
        // The bubble's view is private, so it is read by reflection; renaming the field makes this
        // throw NoSuchFieldException.
        Field view = PoiDetailController.class.getDeclaredField("selectMarkerView");
        view.setAccessible(true);
        assertTrue(texts((View) view.get(controller)).contains("Wangfujing Mall North Gate"));

        // the device location comes from the location part; back-to-location centres on it
        android.location.Location l = new android.location.Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(39.9087);
        l.setLongitude(116.3975);
        l.setAccuracy(10f);
        // Wall-clock and elapsed-realtime stamps are both set to now, so the fix carries a current
        // age.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(l);
        // backToLocation is only called once LocationPerformer reports a last known location,
        // since the camera target comes from it.
        waitFor(() -> LocationPerformer.getInstance().getLastKnownLocation(activity) != null);
        controller.backToLocation();
        // The camera may move over several looper turns, so the target is polled until it is
        // within 1e-6 degrees of the fix.
        waitFor(() -> Math.abs(map.getCameraPosition().target.latitude - 39.9087) < 1e-6
                && Math.abs(map.getCameraPosition().target.longitude - 116.3975) < 1e-6);

        controller.destroy();
        ArrayList<IMapElement> left = map.getElementsByTag("poi_detail_marker");
        // A null list and an empty list both count as no marker left.
        assertTrue(left == null || left.isEmpty());
    }

    @Test
    public void pageClosedBeforeTheDetailArrivesTearsDownCleanly() {
        // the page closes before setPoiDetailInfo ever ran
        controller.destroy();
        ArrayList<IMapElement> left = map.getElementsByTag("poi_detail_marker");
        assertTrue(left == null || left.isEmpty());
    }

    /**
     * Walks the view tree depth-first and collects the text of every TextView, subclasses
     * included; views that are neither give nothing, and a null root fails the assert.
     */
    private static ArrayList<String> texts(View view) {
        ArrayList<String> out = new ArrayList<>();
        assertNotNull(view);
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Polls for up to 10 seconds, idling the main looper and sleeping 10 ms between checks; the
     * condition is checked once more at the end so a timeout fails with "timed out", and any
     * exception it throws propagates.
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
