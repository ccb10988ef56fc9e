package com.didi.sdk.map.mappoiselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.MapView;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.common.base.newbubble.NewCommonBubble;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.sdk.poibase.model.RpcPoi;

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
 * The pick-up confirm page's pin: when the map settles the pin's controller looks up the start point
 * under it, and the page puts the address in the bubble over the pin.
 */
@RunWith(RobolectricTestRunner.class)
public class DepartureController60Test {
    private static final String PLACES = "["
            + "{\"poi_id\":\"p1\",\"displayname\":\"Tiananmen Square\",\"address\":\"Dongcheng\",\"lat\":39.9055,\"lng\":116.3976,\"city_id\":1,\"city_name\":\"Beijing\"},"
            + "{\"poi_id\":\"p2\",\"displayname\":\"Wangfujing Mall\",\"address\":\"Wangfujing St\",\"lat\":39.9139,\"lng\":116.4109,\"city_id\":1,\"city_name\":\"Beijing\"}"
            + "]";

    private LocalPoiServer server;
    private MapView mapView;
    private Map map;
    private DepartureController60 controller;
    private DepartureAddress lastAddress;

    @Before
    public void setUp() throws Exception {
        server = new LocalPoiServer(new StringReader(PLACES));
        server.start();
        pointPoiServiceAt(server.url());
        DepartureLocationStore.getInstance().clear();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mapView = new MapView(activity);
        mapView.setMapVendor(MapVendor.DIDI);
        activity.setContentView(mapView);
        mapView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        mapView.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
        map = mapView.getMap();

        controller = new DepartureController60(new ParamModel(activity, map));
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
        controller.start();
    }

    @After
    public void tearDown() {
        controller.stop();
        server.stop();
    }

    @Test
    public void pinShowsTheLookedUpStartAddressInItsBubble() throws Exception {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.9140, 116.4100), 17));
        // the map has settled on its new centre
        controller.forceMapStable();
        ShadowLooper.idleMainLooper();

        waitFor(() -> lastAddress != null);
        assertEquals("Wangfujing Mall", lastAddress.getAddress().base_info.displayname);
        assertTrue(server.requests().contains("startinfo"));

        // as the confirm page does: a bubble on the pin with the address in it
        NewCommonBubble bubble = controller.createNewCommonBubble(NewCommonBubble.class);
        assertNotNull(bubble);
        bubble.setText(lastAddress.getAddress().base_info.displayname);
        bubble.show();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertTrue(controller.isShowDepartureBubble());
        TextView text = bubble.getBubbleView().findViewById(com.didi.sdk.map.common.R.id.tv_text);
        assertEquals("Wangfujing Mall", text.getText().toString());
    }

    /** The POI service's endpoint setting, and its cached client, are package-private. */
    private static void pointPoiServiceAt(String url) throws Exception {
        Class<?> api = Class.forName("com.sdk.poibase.PoiBaseApiImpl");
        Field baseUrl = api.getDeclaredField("baseUrl");
        baseUrl.setAccessible(true);
        baseUrl.set(null, url);
        Field instance = api.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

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
