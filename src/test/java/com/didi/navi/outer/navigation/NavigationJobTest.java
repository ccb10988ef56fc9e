/*
 * Exercises NavigationWrapper through one planned route: planning with calculateRoute, converting
 * the plan to the common NaviRoute model, starting guidance and feeding GPS fixes through
 * onLocationUpdate. A dynamic proxy records every OnNavigationListener callback name and its
 * arguments in parallel lists, and lastArg searches them from the end. plan wraps calculateRoute
 * and asserts that it reports start and then result. Distances are checked against
 * TransformUtil.getDistance, and overlays against the map engine's draw order.
 */
package com.didi.navi.outer.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.didi.common.navigation.adapter.didiadapter.converter.DiDiAdapter;
import com.didi.common.navigation.data.NaviRoute;
import com.didi.hawaii.mapsdkv2.jni.NativeMapEngine;
import com.didi.map.common.utils.TransformUtil;
import com.didi.map.outer.map.MapView;
import com.didi.map.outer.model.LatLng;
import com.didi.navi.outer.NavCreater;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A driver app plans a route from A to B through the navigation, starts guidance and feeds GPS
 * fixes: the route and the car are on the map, the progress counts down and B is reached.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationJobTest {

    /**
     * Points 0.01 degrees apart: A to VIA runs east along one latitude, VIA to B north along one
     * longitude, so the route is an L.
     */
    private static final LatLng A = new LatLng(39.9000, 116.3000);
    private static final LatLng VIA = new LatLng(39.9000, 116.3100);
    private static final LatLng B = new LatLng(39.9100, 116.3100);

    /**
     * Parallel lists: index i of heard and heardArgs belong to the same callback.
     */
    private final List<String> heard = new ArrayList<>();
    private final List<Object[]> heardArgs = new ArrayList<>();
    private NavigationWrapper navigation;
    private MapView mapView;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mapView = new MapView(activity);
        navigation = NavCreater.createNavigationWrapper(activity);
        navigation.setMapView(mapView);
        // The page's listener; every callback is recorded.
        navigation.setNavigationListener((NavigationWrapper.OnNavigationListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{NavigationWrapper.OnNavigationListener.class},
                (proxy, method, args) -> {
                    heard.add(method.getName());
                    heardArgs.add(args);
                    // Callbacks with a return value get a neutral one: false for boolean, 0 for
                    // int, null otherwise.
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? false : type == int.class ? 0 : null;
                }));
    }

    @Test
    public void plansDrawsGuidesAndArrives() {
        List<NavigationPlanDescriptor> plans = plan(A, B, Arrays.asList(VIA));
        assertEquals(1, plans.size());
        NavigationPlanDescriptor plan = plans.get(0);
        // The planned length is expected to equal the two straight legs A-VIA and VIA-B summed,
        // within 1 m after rounding.
        int length = (int) Math.round(TransformUtil.getDistance(A, VIA) + TransformUtil.getDistance(VIA, B));
        assertEquals(length, navigation.getRouteDistance(0), 1);
        assertTrue(navigation.getRouteDuration(0) > 0);

        // The common route model reads the same plan: origin A, destination B, the whole length.
        NaviRoute route = DiDiAdapter.convertNaviRoute(plan);
        assertEquals(A.latitude, route.getOrigin().latitude, 1e-9);
        assertEquals(B.latitude, route.getDestination().latitude, 1e-9);
        assertEquals(length, route.getTotalDistance(), 1);
        assertEquals(navigation.getRouteDuration(0), route.getTotalTime());

        NativeMapEngine engine = mapView.getMap().getEngine();
        // Draw-order size before setRoute; starting guidance is expected to add exactly one
        // overlay.
        int before = engine.drawOrder().size();
        navigation.setRoute(plan);
        navigation.startNavigation();
        assertTrue(navigation.isNavigating());
        assertTrue(heard.contains("onStart"));
        assertEquals(before + 1, engine.drawOrder().size());

        // Half way to the pass point.
        fix(39.9000, 116.3050);
        // Remaining is expected to be the total minus the distance already driven from A, within 2
        // m, and the last onDistanceChanged argument must match it.
        int left = navigation.getRemainingDistance();
        assertEquals(length - TransformUtil.getDistance(A, new LatLng(39.9000, 116.3050)), left, 2);
        assertEquals(left, (int) lastArg("onDistanceChanged"));
        assertFalse(navigation.isArrived());
        // The car is drawn where the fix was matched.
        assertTrue(hasOverlayAt(engine, 39.9000, 116.3050));

        // At B.
        fix(39.9099, 116.3100);
        // The fix at 39.9099 is about 11 m south of B, close enough that arrival and at most 20 m
        // remaining are expected.
        assertTrue(navigation.isArrived());
        assertTrue(heard.contains("onArrivalDestination"));
        assertTrue(navigation.getRemainingDistance() <= 20);
    }

    @Test
    public void aFixFarOffTheRouteIsOffRouteAndPlansAgainFromThere() {
        navigation.setRoute(plan(A, B, null).get(0));
        navigation.startNavigation();
        // A fix on the straight A-B line gives a position before the jump.
        fix(39.9020, 116.3020);
        // VIA's coordinates, the corner of the L, lie well away from the direct A-B line; the test
        // expects an off-route event, a reroute and a new plan starting from there.
        LatLng off = new LatLng(39.9000, 116.3100);
        fix(off.latitude, off.longitude);

        assertTrue(heard.contains("onOffRoadShow"));
        assertTrue(heard.contains("onRerouteStart"));
        NavigationPlanDescriptor replanned = navigation.getCurrentRoute();
        assertEquals(off.longitude, replanned.getStartPoint().longitude, 1e-9);
        assertEquals(B.latitude, replanned.getEndPoint().latitude, 1e-9);
        // Remaining distance after the replan matches the straight line from the off point to B,
        // rounded, within 1 m.
        assertEquals(Math.round(TransformUtil.getDistance(off, B)), navigation.getRemainingDistance(), 1);
        assertFalse(navigation.isArrived());
    }

    @Test
    public void aRouteWithoutAnEndFailsThePlan() {
        List<String> planned = new ArrayList<>();
        // No destination: calculateRoute must return false, still call onPlanStart and then
        // onPlanFailure, and leave no valid route at index 0.
        boolean asked = navigation.calculateRoute(planListener(planned, null), A, null, 0, false, false, false,
                false, null);
        assertFalse(asked);
        assertEquals(Arrays.asList("start", "failure"), planned);
        assertFalse(navigation.isRouteIndexValid(0));
    }

    /**
     * Plans and asserts success: the listener must see start and then result, and a non-null first
     * descriptor is returned with the rest.
     */
    private List<NavigationPlanDescriptor> plan(LatLng from, LatLng to, List<LatLng> via) {
        List<String> planned = new ArrayList<>();
        List<NavigationPlanDescriptor> result = new ArrayList<>();
        assertTrue(navigation.calculateRoute(planListener(planned, result), from, to, 0, false, false, false, false, via));
        assertEquals(Arrays.asList("start", "result"), planned);
        assertNotNull(result.get(0));
        return result;
    }

    /**
     * Records each listener call as a word in planned; result may be null when no result is
     * expected, since only onPlanResult touches it.
     */
    private static NavigationWrapper.OnNavigationPlanListener planListener(final List<String> planned,
            final List<NavigationPlanDescriptor> result) {
        return new NavigationWrapper.OnNavigationPlanListener() {
            @Override
            public void onPlanStart() {
                planned.add("start");
            }

            @Override
            public void onPlanFailure() {
                planned.add("failure");
            }

            @Override
            public void onPlanResult(ArrayList<NavigationPlanDescriptor> descriptors, String register, String pattern) {
                planned.add("result");
                result.addAll(descriptors);
            }
        };
    }

    /**
     * Builds a fix at the given point with 5 m accuracy and the current wall-clock time, and feeds
     * it straight to the navigation.
     */
    private void fix(double lat, double lng) {
        NavigationGpsDescriptor gps = new NavigationGpsDescriptor();
        gps.latitude = lat;
        gps.longitude = lng;
        gps.accuracy = 5;
        gps.provider = "gps";
        gps.timeMillis = System.currentTimeMillis();
        navigation.onLocationUpdate(gps, 0, "");
    }

    /**
     * Matches an overlay within 1e-6 degrees of the point on both axes, about 0.1 m.
     */
    private static boolean hasOverlayAt(NativeMapEngine engine, double lat, double lng) {
        for (NativeMapEngine.Overlay overlay : engine.drawOrder()) {
            if (Math.abs(overlay.latitude - lat) < 1e-6 && Math.abs(overlay.longitude - lng) < 1e-6) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans from the end so the most recent call of that callback wins, and returns its first
     * argument.
     */
    private Object lastArg(String callback) {
        for (int i = heard.size() - 1; i >= 0; i--) {
            if (heard.get(i).equals(callback)) {
                return heardArgs.get(i)[0];
            }
        }
        throw new AssertionError(callback + " not heard");
    }
}
