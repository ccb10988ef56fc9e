/*
 * Opens the V6 way-point page through the address API with a start, an end and one existing stop,
 * and asks it to add an empty stop. The test types a keyword into that stop, picks a result row
 * and presses complete. The page answers through the AddressResultCallback set on the param, which
 * Caller captures in a static field. The test then looks for the pair of address type 5 in the
 * returned WayPointResult. The tap and touch helpers climb from a shown text view to the view that
 * takes input, and let time pass before each tap because the pages drop taps that come too close
 * together.
 */
package com.sdk.address.waypointV6;

import static com.sdk.address.AddressTestSupport.shown;
import static com.sdk.address.AddressTestSupport.startServer;
import static com.sdk.address.AddressTestSupport.stopServer;
import static com.sdk.address.AddressTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sdk.address.AddressTestSupport;
import com.sdk.address.DidiAddressApiFactory;
import com.sdk.address.R;
import com.sdk.address.util.PoiSelectorCommonUtil;
import com.sdk.address.waypoint.enetity.WayPointResult;
import com.sdk.address.waypointV6.widget.WayPointHeaderViewV6;
import com.sdk.poibase.AddressResultCallback;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.poibase.WayPointDataPair;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;

import localpoi.LocalPoiServer;

/** The way-point page as the address API opens it, against the local POI server. */
@RunWith(RobolectricTestRunner.class)
public class WayPointActivityV6Test {

    /**
     * Started in setUp and stopped in tearDown for each test.
     */
    private LocalPoiServer server;

    /** The caller's result callback: the page answers through it. */
    public static class Caller implements AddressResultCallback {
        /**
         * Static so the test can read what the page sent to the Caller instance held in param; it
         * stays null until a RESULT_OK answer arrives.
         */
        static Intent answer;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // A cancelled or failed result leaves answer null, so the later assertNotNull fails
            // instead of the test reading stale data.
            if (resultCode == Activity.RESULT_OK) {
                // Copies the data intent and adds the request code under "request_code", so the
                // test can check the page answered with the 5 it was opened with.
                answer = new Intent(data).putExtra("request_code", requestCode);
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        // Cleared so an answer left by an earlier test cannot satisfy this one.
        Caller.answer = null;
        server = startServer();
        // Robolectric starts every test at the same clock time, while the pages' guard against
        // double taps keeps the last tap of the process: each test starts as a fresh process.
        Field lastTap = PoiSelectorCommonUtil.class.getDeclaredField("lastClickTime");
        // The field is written by reflection, so setAccessible is needed; it is static, so the
        // target object is null.
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    /**
     * Builds a minimal place in city 1, Beijing, holding only the fields the page reads for
     * display and position.
     */
    private static RpcPoi place(String id, String name, double lat, double lng) {
        RpcPoi poi = new RpcPoi();
        poi.base_info = new RpcPoiBaseInfo();
        poi.base_info.poi_id = id;
        poi.base_info.displayname = name;
        poi.base_info.lat = lat;
        poi.base_info.lng = lng;
        poi.base_info.city_id = 1;
        poi.base_info.city_name = "Beijing";
        return poi;
    }

    /**
     * Lets more than a second pass since the last tap, on the test's clock and on the wall clock:
     * the pages drop a tap that follows another within their guards, and one guard reads the
     * wall clock.
     */
    private static void pause() throws InterruptedException {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // advanceBy moves only Robolectric's clock, so the real 1100 ms sleep is what takes the
        // wall clock past the one-second window.
        Thread.sleep(1100);
    }

    /** Taps the view (or the row holding it) a moment after the last tap. */
    private static void tap(View view) throws InterruptedException {
        View target = view;
        // Climbs from the text view to the first clickable ancestor, and fails the test if it
        // reaches the root without finding one.
        while (!target.isClickable()) {
            ViewParent parent = target.getParent();
            assertTrue("no clickable row", parent instanceof View);
            target = (View) parent;
        }
        pause();
        target.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A finger's tap on the row holding the view: the row (a swipe-to-delete view) reads touches, not clicks. */
    private static void touch(View view, int rowId) throws InterruptedException {
        View row = view;
        // Climbs until the view with rowId is reached, because the touch must land on the swipe
        // row itself.
        while (row.getId() != rowId) {
            ViewParent parent = row.getParent();
            assertTrue("no row", parent instanceof View);
            row = (View) parent;
        }
        pause();
        long now = SystemClock.uptimeMillis();
        // A down at now and an up 50 ms later at (1, 1), inside the row, both timed on the uptime
        // clock, make a short tap rather than a swipe.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs the handlers the touch posted to the main thread before the test looks at the page.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aPlaceFoundForTheNewStopIsReturnedAsAWayPoint() throws Exception {
        RpcPoi here = place("p0", "Tiananmen Square", 39.9055, 116.3976);
        RpcPoi end = place("p9", "Beijing West Station", 39.8946, 116.3213);
        PoiSelectParam<Object, Object> param = new PoiSelectParam<>();
        param.currentAddress = here.base_info;
        param.searchTargetAddress = here.base_info;
        param.city_id = 1;
        param.productid = 260;
        param.callerId = "dolphin";
        param.entrancePageId = "confirm";
        param.getUserInfoCallback = new AddressTestSupport.User();
        param.addressResultCallback = new Caller();
        param.startPoiAddressPair = new PoiSelectPointPair(here);
        param.endPoiAddressPair = new PoiSelectPointPair(end);
        // The list already holds one stop built from the end place, so the results returned later
        // hold more than the new stop.
        param.wayPointDataPairList.add(new WayPointDataPair(2, true, end));
        // the page opens with an empty stop before the destination
        param.isAutoAddWayPoint = true;

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DidiAddressApiFactory.create(host).selectWayPointsV6(host, param, 5, false);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(WayPointActivityV6.class.getName(), intent.getComponent().getClassName());
        WayPointActivityV6 page = Robolectric.buildActivity(WayPointActivityV6.class, intent).setup().get();

        WayPointHeaderViewV6 header = page.findViewById(R.id.way_point_header_view_title);
        // The page adds the empty stop itself, so the test waits until a focused address item
        // exists before typing into it.
        waitFor("the empty stop in focus", () -> header.getCurrentFocusCityAddressItem() != null);
        header.getCurrentFocusCityAddressItem().getSearchAddressEditText().setText("Airport");
        waitFor("places for the keyword", () -> shown(page, "Capital Airport T3") != null);
        // The result row is a swipe-to-delete view and does not act on performClick, so it gets a
        // real touch.
        touch(shown(page, "Capital Airport T3"), R.id.sweep_view);

        tap(page.findViewById(R.id.way_point_complete_view));
        assertNotNull("no answer to the caller", Caller.answer);
        assertEquals(5, Caller.answer.getIntExtra("request_code", 0));
        WayPointResult result = (WayPointResult) Caller.answer.getSerializableExtra("ExtraWayPointResult");
        assertNotNull(result);
        WayPointDataPair stop = null;
        // Keeps the last pair whose addressType is 5; if several are returned, only that last one
        // is checked.
        for (WayPointDataPair pair : result.results) {
            if (pair.addressType == 5) {
                stop = pair;
            }
        }
        assertNotNull("no way point returned", stop);
        assertEquals("Capital Airport T3", stop.rpcPoi.base_info.displayname);
    }
}
