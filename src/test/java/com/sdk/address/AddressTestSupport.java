package com.sdk.address;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sdk.poibase.AddressGetUserInfoCallback;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import org.robolectric.shadows.ShadowLooper;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import localpoi.LocalPoiServer;

/** What the address pages' tests share: the local POI server, the signed-in user, and the list on screen. */
public final class AddressTestSupport {

    private AddressTestSupport() {
    }

    /** The signed-in user the pages ask for. */
    public static class User implements AddressGetUserInfoCallback, Serializable {
        @Override
        public String getUid() {
            return "u1";
        }

        @Override
        public String getToken() {
            return "t1";
        }

        @Override
        public String getPhoneNumber() {
            return "";
        }
    }

    /** The local POI server with the test places, where the app's POI api looks for it. */
    public static LocalPoiServer startServer() throws Exception {
        return startServer(Class.forName("com.sdk.poibase.PoiBaseApiImpl"));
    }

    /** The local POI server with the test places, where the given POI api looks for it. */
    public static LocalPoiServer startServer(Class<?> api) throws Exception {
        LocalPoiServer server = LocalPoiServer.fromStream(AddressTestSupport.class.getResourceAsStream("/localpoi/places.json"));
        server.start();
        System.setProperty("poi.base.url", server.url());
        // The POI api takes its address once per process: when an earlier test fixed it, the
        // server moves there.
        Field base = api.getDeclaredField("baseUrl");
        base.setAccessible(true);
        String url = (String) base.get(null);
        if (!url.equals(server.url())) {
            server.stop();
            server.start(URI.create(url).getPort());
            System.setProperty("poi.base.url", server.url());
        }
        return server;
    }

    public static void stopServer(LocalPoiServer server) {
        System.clearProperty("poi.base.url");
        server.stop();
    }

    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // The list waits a moment after typing before it asks the server.
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** A signed-in user at Tiananmen, Beijing, looking for where to go. */
    public static PoiSelectParam<Object, Object> param() {
        RpcPoiBaseInfo here = new RpcPoiBaseInfo();
        here.lat = 39.9055;
        here.lng = 116.3976;
        here.city_id = 1;
        here.city_name = "Beijing";
        PoiSelectParam<Object, Object> param = new PoiSelectParam<>();
        param.currentAddress = here;
        param.searchTargetAddress = here;
        param.city_id = 1;
        param.addressType = 2;
        param.productid = 260;
        param.callerId = "dolphin";
        param.getUserInfoCallback = new User();
        // The trip starts here.
        RpcPoi start = new RpcPoi();
        start.base_info = here;
        param.startPoiAddressPair = new PoiSelectPointPair(start);
        return param;
    }

    /** The product and city alone, as the confirm pages' callers give them. */
    public static PoiSelectParam baseParam() {
        PoiSelectParam param = new PoiSelectParam();
        param.productid = 260;
        param.callerId = "test";
        param.city_id = 1;
        return param;
    }

    public static RpcPoi poi(String id, String name, double lat, double lng) {
        RpcPoiBaseInfo info = new RpcPoiBaseInfo();
        info.poi_id = id;
        info.displayname = name;
        info.lat = lat;
        info.lng = lng;
        info.city_id = 1;
        info.city_name = "Beijing";
        info.coordinate_type = "gcj02";
        RpcPoi poi = new RpcPoi();
        poi.base_info = info;
        return poi;
    }

    /** The POI service's endpoint setting, and its cached client. */
    public static void pointPoiServiceAt(String url) throws Exception {
        Class<?> api = Class.forName("com.sdk.poibase.PoiBaseApiImpl");
        Field baseUrl = api.getDeclaredField("baseUrl");
        baseUrl.setAccessible(true);
        baseUrl.set(null, url);
        Field instance = api.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static List<TextView> texts(View view, List<TextView> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
        return out;
    }

    /** The text the page's list shows now, or null. */
    public static TextView shown(Activity page, String text) {
        RecyclerView list = page.findViewById(R.id.poi_one_address_rv);
        for (TextView view : texts(list, new ArrayList<>())) {
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }

    /** A finger tap on the view, through the page's window as the screen delivers it. */
    public static void tap(Activity page, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = page.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
