/*
 * Opens the POI search page through the address API factory from a bare host activity and drives
 * it the way a user would. It types into the header's search box and taps rows with real touch
 * events sent through the window. The data comes from the local POI server, and
 * AddressTestSupport.waitFor runs delayed UI tasks so the page's postponed search requests go out.
 * The first test checks the keyword results and the returned AddressResult. The second attaches a
 * listener to the origin/destination manager and a share callback to the param, then checks that
 * tapping a row's details button reports one pick to both.
 */
package com.sdk.address.address.view;

import static com.sdk.address.AddressTestSupport.param;
import static com.sdk.address.AddressTestSupport.shown;
import static com.sdk.address.AddressTestSupport.startServer;
import static com.sdk.address.AddressTestSupport.stopServer;
import static com.sdk.address.AddressTestSupport.tap;
import static com.sdk.address.AddressTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sdk.address.DidiAddressApiFactory;
import com.sdk.address.R;
import com.sdk.address.address.AddressResult;
import com.sdk.address.util.PoiSelectorCommonUtil;
import com.sdk.address.widget.PoiSelectHeaderView;
import com.sdk.od.MapODManager;
import com.sdk.od.constant.ODChangeEventType;
import com.sdk.od.constant.ODProducerType;
import com.sdk.od.listener.IPoiModelListener;
import com.sdk.od.model.ODPoiModel;
import com.sdk.od.model.ODProducerModel;
import com.sdk.poibase.AddressSharePoiCallback;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import localpoi.LocalPoiServer;

/**
 * The search page as a product opens it, through {@link DidiAddressApiFactory}, against the local
 * POI server.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiSelectActivityTest {

    private LocalPoiServer server;
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        // startServer also moves the server onto the port the POI api fixed earlier in the
        // process, so the page reaches it no matter which test ran first.
        server = startServer();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Robolectric starts every test at the same clock time, while the guard against double
        // taps keeps the last tap of the process: each test starts as a fresh process.
        PoiSelectorCommonUtil.lastClickTime = 0L;
    }

    @After
    public void tearDown() {
        // getApi() is a static accessor shared by every test in the process, so it is released
        // after each test, including the one that set a listener on it.
        MapODManager.getApi().release();
        stopServer(server);
        // Cleared again so whichever test runs next in the process also starts with no recent open
        // on record.
        PoiSelectorCommonUtil.lastClickTime = 0L;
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
        // Typing into the focused city item's erasable edit text is what starts the search;
        // waitFor then runs the delayed request and its answer.
        header.getCurrentFocusCityAddressItem().getSearchAddressEditTextErasable().setText("Airport");
        waitFor("places for the keyword", () -> shown(page, "Capital Airport T3") != null);
        // Only the city's own places: Shanghai's airport is not listed.
        assertEquals(null, shown(page, "Hongqiao Airport T2"));
        // Tiananmen Square was a recommendation, so its absence shows the keyword results replaced
        // the list instead of being added to it.
        assertEquals(null, shown(page, "Tiananmen Square"));

        // tap sends a down and an up event through the decor view, so the pick has to pass through
        // the row's real touch handling.
        tap(page, shown(page, "Capital Airport T3"));
        assertTrue(page.isFinishing());
        AddressResult result = (AddressResult) shadowOf(page).getResultIntent().getSerializableExtra("ExtraAddressResult");
        assertNotNull(result);
        assertEquals("p1", result.address.base_info.poi_id);
        // isRec is false for a place picked from the keyword results.
        assertFalse(result.isRec);
    }

    /** The ride-hailing caller's share callback: the list offers a details button on each place. */
    public static class RideHailing implements AddressSharePoiCallback, Serializable {
        /**
         * Static and set to null before use, so it holds the extras from the most recent
         * onShareResult call for the test to read after the page calls back.
         */
        static Map<String, Object> shared;

        @Override
        public void onShareStart(Context context) {
        }

        @Override
        public void onShareResult(int code, Map<String, Object> extra) {
            shared = extra;
        }

        @Override
        public int getShareType() {
            return 2;
        }

        @Override
        public boolean isShareEnabled() {
            return true;
        }
    }

    @Test
    public void aRideHailingPickGoesThroughTheOdManagerToItsListener() throws Exception {
        // The host listens to the origin/destination manager.
        List<Object[]> changes = new ArrayList<>();
        // Registered before the page opens so the manager's report of the pick is caught; each
        // change is stored as type, producer, current model and info, in that order, for the
        // index-based checks below.
        MapODManager.getApi().setPoiModelListener(new IPoiModelListener() {
            @Override
            public void onPoiModelChanged(ODChangeEventType type, ODProducerModel op, ODPoiModel current, Map<String, ?> info) {
                changes.add(new Object[] {type, op, current, info});
            }

            @Override
            public void onTabSwitched(ODChangeEventType type, ODProducerModel op) {
            }

            @Override
            public void onPoiSelected(ODChangeEventType type, ODProducerModel op) {
            }
        });
        PoiSelectParam<Object, Object> param = param();
        param.sharePoiCallback = new RideHailing();
        param.enableRideHailing = true;
        // The page the caller opens from, as the program names the destination entrance.
        param.entrancePageId = "indvdestination";
        RideHailing.shared = null;
        DidiAddressApiFactory.create(host).selectPoiSelectActivity(host, param, 7, false);
        PoiSelectActivity page = Robolectric.buildActivity(PoiSelectActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        waitFor("recommendations", () -> shown(page, "Tiananmen Square") != null);

        // The details button on the server's place.
        View row = shown(page, "Tiananmen Square");
        // findViewById searches a view and its descendants, so climbing the parents stops at the
        // first ancestor that contains a details button, the Tiananmen Square row.
        while (row.findViewById(R.id.right_area_tv) == null) {
            row = (View) row.getParent();
        }
        TextView details = row.findViewById(R.id.right_area_tv);
        assertEquals("Details", details.getText().toString());
        tap(page, details);

        // The details tap reports a single SelectPoi change from the Anycar producer, with
        // Tiananmen Square (p3) as the end.
        assertEquals(1, changes.size());
        assertEquals(ODChangeEventType.SelectPoi, changes.get(0)[0]);
        assertEquals(ODProducerType.Anycar, ((ODProducerModel) changes.get(0)[1]).getProducerType());
        ODPoiModel current = (ODPoiModel) changes.get(0)[2];
        assertEquals("p3", current.getEndPoi().base_info.poi_id);
        assertEquals(false, ((Map<?, ?>) changes.get(0)[3]).get("hasPerm"));
        // The caller gets the same pick as the trip's destination.
        assertEquals(true, RideHailing.shared.get("enable_ride_hailing"));
        // The share callback receives the same place as a one-item list; its addressType of 2
        // equals the one param() sets, and an index of 0 is its position in that list.
        List<?> pois = (List<?>) RideHailing.shared.get("poi_list");
        assertEquals(1, pois.size());
        assertEquals(2, ((RpcPoi) pois.get(0)).base_info.addressType);
        assertEquals(0, RideHailing.shared.get("index"));
    }
}
