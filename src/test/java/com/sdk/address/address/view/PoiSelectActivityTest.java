package com.sdk.address.address.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sdk.address.DidiAddressApiFactory;
import com.sdk.address.R;
import com.sdk.address.address.AddressResult;
import com.sdk.address.util.PoiSelectorCommonUtil;
import com.sdk.address.widget.PoiSelectHeaderView;
import com.sdk.poibase.AddressGetUserInfoCallback;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import localpoi.LocalPoiServer;

/**
 * The search page as a product opens it, through {@link DidiAddressApiFactory}, against the local
 * POI server.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiSelectActivityTest {

    private LocalPoiServer server;
    private FragmentActivity host;

    /** The signed-in user the page asks for. */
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

    @Before
    public void setUp() throws Exception {
        server = LocalPoiServer.fromStream(getClass().getResourceAsStream("/localpoi/places.json"));
        server.start();
        System.setProperty("poi.base.url", server.url());
        // The POI api takes its address once per process: when an earlier test fixed it, the
        // server moves there.
        Field base = Class.forName("com.sdk.poibase.PoiBaseApiImpl").getDeclaredField("baseUrl");
        base.setAccessible(true);
        String url = (String) base.get(null);
        if (!url.equals(server.url())) {
            server.stop();
            server.start(URI.create(url).getPort());
        }
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Robolectric starts every test at the same clock time, while the guard against double
        // taps keeps the last tap of the process: each test starts as a fresh process.
        PoiSelectorCommonUtil.lastClickTime = 0L;
    }

    @After
    public void tearDown() {
        System.clearProperty("poi.base.url");
        server.stop();
        PoiSelectorCommonUtil.lastClickTime = 0L;
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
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
    private static PoiSelectParam<Object, Object> param() {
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

    /** The place names the page's list shows now. */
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

    private static TextView shown(Activity page, String text) {
        RecyclerView list = page.findViewById(R.id.poi_one_address_rv);
        for (TextView view : texts(list, new ArrayList<>())) {
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }

    /** A finger tap on the view, through the page's window as the screen delivers it. */
    private static void tap(Activity page, View view) {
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

    @Test
    public void aKeywordListsTheCitysPlacesAndPickingOneReturnsIt() throws Exception {
        DidiAddressApiFactory.create(host).selectPoiSelectActivity(host, param(), 7, false);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(PoiSelectActivity.class.getName(), intent.getComponent().getClassName());
        PoiSelectActivity page = Robolectric.buildActivity(PoiSelectActivity.class, intent).setup().get();

        // An empty box shows the places recommended near the user, not an error.
        waitFor("recommendations", () -> shown(page, "Tiananmen Square") != null);

        PoiSelectHeaderView header = page.findViewById(R.id.poi_select_header_view);
        header.getCurrentFocusCityAddressItem().getSearchAddressEditTextErasable().setText("Airport");
        waitFor("places for the keyword", () -> shown(page, "Capital Airport T3") != null);
        // Only the city's own places: Shanghai's airport is not listed.
        assertEquals(null, shown(page, "Hongqiao Airport T2"));
        assertEquals(null, shown(page, "Tiananmen Square"));

        tap(page, shown(page, "Capital Airport T3"));
        assertTrue(page.isFinishing());
        AddressResult result = (AddressResult) shadowOf(page).getResultIntent().getSerializableExtra("ExtraAddressResult");
        assertNotNull(result);
        assertEquals("p1", result.address.base_info.poi_id);
        assertFalse(result.isRec);
    }
}
