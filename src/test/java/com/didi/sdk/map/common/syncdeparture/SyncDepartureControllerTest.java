/*
 * Drives the trip-time departure controller with camera moves on a Robolectric map backed by a
 * local POI server, and checks what its listener and the shared location store report. setUp loads
 * two places into the server with a 500 m drag border, points the POI API's static base URL at the
 * server and drops the API's cached static instance. It then clears the location store, builds a
 * laid-out map and creates a controller whose trip start is p1. Each test tags the operation as a
 * map drag, moves the camera and polls with waitFor until a listener field is filled. tearDown
 * stops the controller, then the server.
 */
package com.didi.sdk.map.common.syncdeparture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.didi.common.map.Map;
import com.didi.common.map.MapView;
import com.didi.common.map.MapViewFixture;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.common.base.model.CommonAddressResult;
import com.didi.sdk.map.common.base.model.CommonSelectorParamConfig;
import com.didi.sdk.map.common.syncdeparture.listener.OnDepartureAddressChangeListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import localpoi.LocalPoiServer;

/**
 * Changing the pick-up point during a trip: the pin on the map and the trip's departure stay in
 * step. A pin dropped inside the area around the trip's start gets the address under it; a pin
 * dragged out of that area is reported and the area is shown as out of bounds.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncDepartureControllerTest {
    /**
     * p1 sits exactly at the trip start; p2 is 0.0099° of latitude south of it, about 1.1 km from
     * that alone, so a pin on p2 is well beyond the 500 m border.
     */
    private static final String PLACES = "["
            + "{\"poi_id\":\"p1\",\"displayname\":\"Wangfujing Mall\",\"address\":\"Wangfujing St\",\"lat\":39.9139,\"lng\":116.4109,\"city_id\":1,\"city_name\":\"Beijing\"},"
            + "{\"poi_id\":\"p2\",\"displayname\":\"Dongdan Park\",\"address\":\"Dongdan\",\"lat\":39.9040,\"lng\":116.4180,\"city_id\":1,\"city_name\":\"Beijing\"}"
            + "]";

    private LocalPoiServer server;
    private Map map;
    private SyncDepartureController controller;
    /**
     * Set only by the listener and null until its callback fires; JUnit makes a new instance for
     * each test, so both start null every time.
     */
    private CommonAddressResult lastAddress;
    private LatLng outerLatLng;

    @Before
    public void setUp() throws Exception {
        server = new LocalPoiServer(new StringReader(PLACES));
        server.setDragBorderRadius(500);
        server.start();
        // baseUrl and instance are static, so they are written with a null target; nulling
        // instance drops any API object an earlier test left behind.
        Field baseUrl = Class.forName("com.sdk.poibase.PoiBaseApiImpl").getDeclaredField("baseUrl");
        baseUrl.setAccessible(true);
        baseUrl.set(null, server.url());
        Field instance = Class.forName("com.sdk.poibase.PoiBaseApiImpl").getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The store is a process-wide singleton, so an order start point or operation from an
        // earlier test would otherwise still be there when getOrderStartPoint is read.
        SyncDepartureLocationStore.getInstance().clear();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapView mapView = MapViewFixture.laidOut(activity);
        map = mapView.getMap();

        RpcPoi tripStart = new RpcPoi();
        tripStart.base_info = new RpcPoiBaseInfo();
        tripStart.base_info.poi_id = "p1";
        tripStart.base_info.displayname = "Wangfujing Mall";
        tripStart.base_info.lat = 39.9139;
        tripStart.base_info.lng = 116.4109;
        CommonSelectorParamConfig config = new CommonSelectorParamConfig.Builder(activity, map, 260, "test", "")
                .passengerId("u1").phone("").token("t1").start(tripStart).build();
        controller = new SyncDepartureController(config);
        // Only two callbacks record anything: an address change fills lastAddress and an
        // out-of-area drag fills outerLatLng. A failed lookup therefore shows up only as a waitFor
        // timeout.
        controller.addDepartureAddressChangedListener(new OnDepartureAddressChangeListener() {
            @Override
            public void onCommonAddressChanged(CommonAddressResult address) {
                lastAddress = address;
            }

            @Override
            public void onDragOuterCircle(LatLng latLng, String source) {
                outerLatLng = latLng;
            }

            @Override
            public void onCommonAddressChangedFetch(String des, LatLng latLng, String source) {
            }

            @Override
            public void onStartDragging() {
            }

            @Override
            public void onFetchAddressFailed(LatLng latlng, String msg) {
            }

            @Override
            public void onLoading(LatLng latlng, String msg) {
            }

            @Override
            public void onCityChanged(CommonAddressResult result) {
            }
        });
        // Centring on p1 at zoom 17 and draining the main looper before start() lets queued camera
        // work finish, so the controller starts with the camera already on the trip start.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.9139, 116.4109), 17));
        ShadowLooper.idleMainLooper();
        controller.start();
    }

    @After
    public void tearDown() {
        controller.stop();
        server.stop();
    }

    @Test
    public void pinInsideTheTripAreaGetsTheAddressUnderIt() throws Exception {
        SyncDepartureLocationStore.getInstance().setOperation("drag_map");
        // The new centre is 0.0002° south and 0.0002° east of p1, roughly 22 m and 17 m, so about
        // 28 m away: inside the border, and nearest to p1.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.9137, 116.4111), 17));
        waitFor(() -> lastAddress != null);

        assertEquals("Wangfujing Mall", lastAddress.getAddress().base_info.displayname);
        assertTrue(server.requests().contains("startinfo") || server.requests().contains("poiinfo"));
        // the trip's start came back as the centre of the drag area
        RpcPoi orderStart = SyncDepartureLocationStore.getInstance().getOrderStartPoint();
        assertNotNull(orderStart);
        assertEquals(39.9139, orderStart.base_info.lat, 1e-9);
        // The same point, about 28 m from the start, must not count as beyond the distance circle.
        assertFalse(controller.getDepartureMapElementController().isOverDistanceCircle(new LatLng(39.9137, 116.4111)));
    }

    @Test
    public void pinDraggedOutOfTheTripAreaIsReported() throws Exception {
        SyncDepartureLocationStore.getInstance().setOperation("drag_map");
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.9137, 116.4111), 17));
        // The first address arrives before the second move, which keeps the two moves apart.
        // lastAddress stays set after that, so the second wait watches outerLatLng instead.
        waitFor(() -> lastAddress != null);

        // about 1.4 km south-east: outside the 500 m area
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.9040, 116.4180), 17));
        waitFor(() -> outerLatLng != null);
        assertEquals(39.9040, outerLatLng.latitude, 1e-6);
        assertTrue(controller.getDepartureMapElementController().isMatting());
    }

    /**
     * Polls for up to 10 s of wall time; each round runs main-looper tasks while advancing its
     * clock by 50 ms, then sleeps 10 ms for work on other threads. A last check after the loop
     * fails with "timed out".
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            // the engine reports the camera stable once it has rested a moment
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }
}
