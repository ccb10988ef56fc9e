/*
 * Checks that a passenger's trip-sharing view follows a driver through a local TripShareServer.
 * The driver side is played by HTTP posts of a route and of positions. The SctxPassenger then
 * polls the server by the system property set in setUp, draws the car marker and reports the
 * distance, time and parse result. Results arrive from a network thread and are handled on the
 * main looper, so await pumps that looper until a condition holds. tearDown destroys the passenger
 * before it clears the property and stops the server.
 */
package com.didi.common.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.MapView;
import com.didi.common.map.MapViewFixture;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.map.common.utils.TransformUtil;
import com.didi.map.hawaii.DidiSCTXConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import localserver.TripShareServer;

/**
 * The passenger follows the driver: the driver side sends the route and the car's positions to the
 * trip-sharing server, and the passenger's map shows the car moving along the route with the
 * distance and time left.
 */
@RunWith(RobolectricTestRunner.class)
public class SctxPassengerJobTest {

    private static final String ORDER = "order-7";
    /**
     * The route runs east along latitude 39.9 from 116.30 to 116.31, then north along longitude
     * 116.31 to 39.91, which is also the pick-up point below.
     */
    private static final double[][] ROUTE = {{39.9000, 116.3000}, {39.9000, 116.3100}, {39.9100, 116.3100}};

    private TripShareServer server;
    private SctxPassenger passenger;

    @Before
    public void setUp() throws Exception {
        server = new TripShareServer();
        // Must be set before the passenger is created, so that it polls this server; tearDown
        // clears it so later tests do not see it.
        System.setProperty(DidiSCTXConfig.SERVER_PROPERTY, server.url());
    }

    @After
    public void tearDown() {
        if (passenger != null) {
            // Only set once a test has created a passenger, so a failure before that point skips
            // destroy.
            passenger.destroy();
        }
        System.clearProperty(DidiSCTXConfig.SERVER_PROPERTY);
        server.stop();
    }

    @Test
    public void driverPositionsMoveTheCarAlongTheRouteOnThePassengersMap() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapView mapView = MapViewFixture.laidOut(activity);
        Map map = mapView.getMap();

        JSONArray points = new JSONArray();
        for (double[] p : ROUTE) {
            points.put(new JSONArray().put(p[0]).put(p[1]));
        }
        // routeId 11 is the value the passenger's current route id is later awaited on.
        post("/sctx/driver/route", new JSONObject().put("orderId", ORDER).put("routeId", 11).put("points", points));
        // The first fix lies on the first leg, 0.002 degrees of longitude east of its start.
        post("/sctx/driver/position", new JSONObject().put("orderId", ORDER).put("lat", 39.9000).put("lng", 116.3020));

        passenger = new SctxPassenger(activity, map, "key");
        LatLng pickUp = new LatLng(39.9100, 116.3100);
        passenger.setOrderProperty(ORDER, 3, 1, new LatLng(39.9000, 116.3000), pickUp, null, "1", 0L);
        passenger.show();

        // Both the marker and route 11 must be in, since the distance check needs the route that
        // was drawn.
        await(() -> passenger.getCarMarker() != null && passenger.getCurrentRouteId() == 11);
        Marker car = passenger.getCarMarker();
        assertEquals(116.3020, car.getPosition().longitude, 1e-6);
        double length = meters(ROUTE[0], ROUTE[1]) + meters(ROUTE[1], ROUTE[2]);
        // The left distance is the route length minus the part already driven. At this latitude,
        // 0.01 degrees of longitude is about 853 m and 0.01 of latitude about 1112 m. That makes
        // the route about 1965 m, the driven part about 171 m and the left about 1794 m, checked
        // to within 2 m.
        assertEquals(length - meters(ROUTE[0], new double[]{39.9000, 116.3020}), passenger.getLeftDistance(), 2);
        assertEquals(0, passenger.getOrderRouteParseRet());

        // The driver turns the corner; a fix a few meters beside the road is put on the route.
        post("/sctx/driver/position", new JSONObject().put("orderId", ORDER).put("lat", 39.9050).put("lng", 116.31003));
        // Moves the looper clock by one poll interval, so the passenger's next poll runs and picks
        // up the new fix.
        ShadowLooper.idleMainLooper(DidiSCTXConfig.POLL_INTERVAL_MS, TimeUnit.MILLISECONDS);
        await(() -> Math.abs(passenger.getCarMarker().getPosition().latitude - 39.9050) < 1e-6);
        Marker moved = passenger.getCarMarker();
        // The fix was 0.00003 degrees (about 2.6 m) east of the road. The marker shows longitude
        // 116.3100 with the latitude kept, so the car sits on the north leg.
        assertEquals(116.3100, moved.getPosition().longitude, 1e-6);
        int left = passenger.getLeftDistance();
        // The car is now on the last leg, so the remaining distance is that leg's rest, about 556
        // m, from (39.905, 116.31) to the end.
        assertEquals(meters(new double[]{39.9050, 116.3100}, ROUTE[2]), left, 2);
        // The ETA is the left distance at CAR_SPEED_MPS, in minutes and rounded up.
        assertEquals((int) Math.ceil(left / DidiSCTXConfig.CAR_SPEED_MPS / 60), passenger.getLeftEta());
        assertNotNull(passenger.getCurrentDriverPosition());
    }

    @Test
    public void anOrderTheServerDoesNotKnowDrawsNothing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Unlike laidOut, this view is never measured, because this test draws nothing and reads
        // no screen points.
        MapView mapView = new MapView(activity);
        mapView.setMapVendor(MapVendor.DIDI);
        activity.setContentView(mapView);
        ShadowLooper.idleMainLooper();

        passenger = new SctxPassenger(activity, mapView.getMap(), "key");
        // "unknown" was never posted to the server, so it has no route for this order.
        passenger.setOrderProperty("unknown", 3, 1, null, new LatLng(39.91, 116.31), null, "1", 0L);
        passenger.show();
        // The test waits for parse result 2, which the passenger sets for this order, in place of
        // the 0 the first test got for a parsed route.
        await(() -> passenger.getOrderRouteParseRet() == 2);
        assertEquals(null, passenger.getCarMarker());
        // With no route, the left distance stays 0 and no car marker is made.
        assertEquals(0, passenger.getLeftDistance());
    }

    private static double meters(double[] a, double[] b) {
        return TransformUtil.distanceBetween(a[0], a[1], b[0], b[1]);
    }

    private void post(String path, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // A non-200 answer fails the test here, before the passenger ever polls.
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }

    /** Runs the main looper until the condition holds (the answer comes from the network thread). */
    private static void await(Callable<Boolean> condition) throws Exception {
        // The main looper is idled before each check, because the passenger's answers are handled
        // there. After 10 seconds, one last check fails with the message if the condition still
        // does not hold.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("condition not met in time", condition.call());
    }
}
