/*
 * Shared set-up for the departure controller tests, generic over the controller type. A subclass
 * passes its places JSON to the constructor and supplies newController. setUp starts a local POI
 * server on those places, redirects the POI service to it, clears the departure location store,
 * builds a laid-out map, and then creates, wires and starts the controller. The listener keeps
 * only the last published address in lastAddress, which tests poll with waitFor after moving the
 * camera. tearDown stops the controller, then the server.
 */
package com.didi.sdk.map.mappoiselect;

import static com.sdk.address.AddressTestSupport.pointPoiServiceAt;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.didi.common.map.Map;
import com.didi.common.map.MapView;
import com.didi.common.map.MapViewFixture;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.sdk.poibase.model.RpcPoi;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.StringReader;
import java.util.concurrent.Callable;

import localpoi.LocalPoiServer;

/**
 * The departure controller tests' set-up: the POI server with the test's places, a laid-out map,
 * and a started controller on it whose last published address is kept in lastAddress.
 */
abstract class DepartureMapTestBase<C extends IDepartureController> {
    /**
     * Held until setUp, which builds a fresh server from it for every test.
     */
    private final String places;
    /**
     * Package-private so subclasses in this package read them directly; lastAddress stays null
     * until the controller publishes an address.
     */
    LocalPoiServer server;
    Map map;
    C controller;
    DepartureAddress lastAddress;

    DepartureMapTestBase(String places) {
        this.places = places;
    }

    /**
     * Called once per test from setUp, after the server and the map exist.
     */
    abstract C newController(IDepartureParamModel param);

    @Before
    public void setUp() throws Exception {
        server = new LocalPoiServer(new StringReader(places));
        server.start();
        pointPoiServiceAt(server.url());
        // The store is a singleton that subclasses read the departure position from, so state from
        // an earlier test is dropped here.
        DepartureLocationStore.getInstance().clear();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapView mapView = MapViewFixture.laidOut(activity);
        map = mapView.getMap();

        controller = newController(new ParamModel(activity, map));
        controller.addDepartureAddressChangedListener(new DepartureController.OnDepartureAddressChangedListener() {
            @Override
            public void onDepartureAddressChanged(DepartureAddress address) {
                lastAddress = address;
            }

            @Override
            public void onFetchAddressFailed(LatLng pinLocation) {
            }

            @Override
            public void onStartDragging() {
            }

            @Override
            public void onDepartureCityChanged(DepartureAddress address) {
            }

            @Override
            public void onDepartureLoading(LatLng pinLocation, String coType) {
            }
        });
        // The listener is added before start(), so any address the controller publishes from then
        // on is caught.
        controller.start();
    }

    @After
    public void tearDown() {
        controller.stop();
        server.stop();
    }

    /**
     * Polls for up to 10 s of wall time; each round runs the main-looper tasks already due,
     * without moving its clock, and sleeps 10 ms for other threads. A last check after the loop
     * fails with "timed out".
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    /**
     * Fixed request parameters: no start or destination POI, departure time 0, not roaming,
     * passenger app.
     */
    private static final class ParamModel implements IDepartureParamModel {
        private final transient Context context;
        private final transient Map map;

        ParamModel(Context context, Map map) {
            this.context = context;
            this.map = map;
        }

        @Override public String getMapSdkType() { return "dmap"; }
        @Override public Map getMap() { return map; }
        @Override public String getPhone() { return ""; }
        @Override public int getBizId() { return 260; }
        @Override public String getAcckey() { return "test"; }
        @Override public String getPassengerId() { return "u1"; }
        @Override public String getToken() { return "t1"; }
        @Override public RpcPoi getStartPoi() { return null; }
        @Override public RpcPoi getDestPoi() { return null; }
        @Override public long getDepartureTime() { return 0; }
        @Override public Context getContext() { return context; }
        @Override public boolean isRoaming() { return false; }
        @Override public boolean isPassengerApp() { return true; }
    }
}
