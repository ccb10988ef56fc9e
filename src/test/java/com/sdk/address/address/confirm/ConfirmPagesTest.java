/*
 * Opens each address confirm page through DidiAddressApiFactory from a plain FragmentActivity,
 * takes the intent it started for a result, and builds that page with Robolectric. setUp serves
 * /localpoi/places.json from a LocalPoiServer and rewrites the POI api's static base URL, clearing
 * its cached client, so page lookups go there; tearDown puts the URL back. Page tests poll with
 * waitFor until the server's answer shows on screen, then read the result code and result intent
 * the page set on confirm. Two tests drive the top-tip view and the map marker manager directly,
 * without a page.
 */
package com.sdk.address.address.confirm;

import static com.sdk.address.AddressTestSupport.baseParam;
import static com.sdk.address.AddressTestSupport.poi;
import static com.sdk.address.AddressTestSupport.pointPoiServiceAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.common.map.MapView;
import com.didi.common.map.MapViewFixture;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.sdk.address.DidiAddressApiFactory;
import com.sdk.address.R;
import com.sdk.address.address.confirm.departure.DepartureConfirmActivity;
import com.sdk.address.address.confirm.poiconfirm.PoiSearchConfirmActivity;
import com.sdk.address.address.confirm.search.SearchConfirmActivity;
import com.sdk.address.address.confirm.search.page.map.OnMapMarkerClickListener;
import com.sdk.address.address.confirm.search.page.map.SearchMapElementManger;
import com.sdk.address.address.confirm.search.page.map.SearchPoiDataPair;
import com.sdk.address.address.confirm.search.widget.SearchAddressTopTipView;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.address.address.AddressResult;
import com.sdk.address.util.PoiSelectorCommonUtil;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.poi.AddressAttribute;
import com.sdk.poibase.model.recsug.TipsBarInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import localpoi.LocalPoiServer;

/**
 * The confirm pages as the address API opens them, on the local POI server and the map engine
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmPagesTest {

    /**
     * Its requests() log names the endpoints the pages called, so tests can prove a lookup reached
     * the server.
     */
    private LocalPoiServer server;
    /**
     * The activity the API is given; each opened page shows up as its next started-for-result
     * intent.
     */
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        server = LocalPoiServer.fromStream(getClass().getResourceAsStream("/localpoi/places.json"));
        server.start();
        // Also clears the cached client, so the first page of this test builds one against this
        // server's URL.
        pointPoiServiceAt(server.url());
        caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // the API drops a second open within a second of the last one; other tests may just have opened a page
        PoiSelectorCommonUtil.lastClickTime = 0;
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Restores the fixed base URL so later tests do not keep the address of this stopped
        // server.
        pointPoiServiceAt("http://127.0.0.1:8712");
    }

    @Test
    public void departureConfirmLooksUpThePinAfterADragAndReturnsTheConfirmedStart() throws Exception {
        PoiSelectParam param = baseParam();
        // The start is Tiananmen Square, id p3, with the product and city from baseParam.
        param.startPoiAddressPair = new PoiSelectPointPair(poi("p3", "Tiananmen Square", 39.9055, 116.3976));
        DidiAddressApiFactory.create(caller).selectDepartureConfirmActivity(caller, param, 7, false);
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(DepartureConfirmActivity.class.getName(), started.getComponent().getClassName());

        // The map arrives asynchronously, so the test waits for mMap before moving the camera.
        ActivityController<DepartureConfirmActivity> page = Robolectric.buildActivity(DepartureConfirmActivity.class, started).setup();
        DepartureConfirmActivity activity = page.get();
        waitFor(() -> activity.mMap != null);

        // the user drags the map next to Wangfujing; the engine reports the camera stable on its own
        activity.mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.9140, 116.4105), 17));
        // After the camera settles, the page looks up the pin on the server. The wait ends once
        // Wangfujing Mall, the place next to the pin, is the departure address, and the request
        // log shows the lookup went through startinfo.
        waitFor(() -> activity.mDepartureAddress != null
                && "Wangfujing Mall".equals(activity.mDepartureAddress.getAddress().base_info.displayname));
        assertTrue(server.requests().contains("startinfo"));

        // Confirming must finish with RESULT_OK and an AddressResult under ExtraAddressResult
        // carrying p4, the place at the dragged pin, not the p3 the page opened with.
        activity.confirmCurrentAddress();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        AddressResult result = (AddressResult) shadowOf(activity).getResultIntent().getSerializableExtra("ExtraAddressResult");
        assertNotNull(result);
        assertEquals("p4", result.address.base_info.poi_id);
    }

    @Test
    public void departureConfirmMovesThePinToTheCityPickedInTheListWhenTheUserTurnsToTheMap() throws Exception {
        PoiSelectParam param = baseParam();
        param.startPoiAddressPair = new PoiSelectPointPair(poi("p3", "Tiananmen Square", 39.9055, 116.3976));
        DidiAddressApiFactory.create(caller).selectDepartureConfirmActivity(caller, param, 7, false);
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        DepartureConfirmActivity activity = Robolectric.buildActivity(DepartureConfirmActivity.class, started).setup().get();
        // Both the map and the first departure lookup must be in place before the list and city
        // are changed.
        waitFor(() -> activity.mMap != null && activity.mDepartureAddress != null);

        // the user opens the city list, picks Shanghai, then taps "choose on the map"
        activity.switchListMode(false);
        // Shanghai is built by hand with gcj02 coordinates far from the Beijing start, so a camera
        // move there cannot be mistaken for anything else.
        RpcCity shanghai = new RpcCity();
        shanghai.cityId = 4;
        shanghai.name = "Shanghai";
        shanghai.lat = 31.2304;
        shanghai.lng = 121.4737;
        shanghai.coordinate_type = "gcj02";
        activity.mAddressListFragment.applyCitySelection(shanghai);
        // Tells the page the user turned to the map tab. The wait below needs the camera within
        // 0.01 degrees of Shanghai's latitude, roughly a kilometre, which only a move to the
        // picked city meets.
        activity.addressSelectedListener.onTextChanged("top_tab_map_choose_t");

        waitFor(() -> Math.abs(activity.mMap.getCameraPosition().target.latitude - 31.2304) < 0.01);
    }

    @Test
    public void destinationConfirmListsThePlacesNearThePinAndReturnsThePickedOne() throws Exception {
        PoiSelectParam param = baseParam();
        // The end is Wangfujing Mall, so the guide list holds the server's places around it.
        param.endPoiAddressPair = new PoiSelectPointPair(poi("p4", "Wangfujing Mall", 39.9139, 116.4109));
        DidiAddressApiFactory.create(caller).selectDestinationPoi(caller, param, 8, "sug_map_choose_t");
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(SearchConfirmActivity.class.getName(), started.getComponent().getClassName());

        SearchConfirmActivity activity = Robolectric.buildActivity(SearchConfirmActivity.class, started).setup().get();
        RecyclerView list = activity.findViewById(R.id.guide_list);
        // the server's places within reach of the pin, nearest first
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertTrue(server.requests().contains("poiinfo"));
        TextView second = list.getChildAt(1).findViewById(R.id.search_item_name);
        assertEquals("Tiananmen Square", second.getText().toString());

        // Tapping the row selects it, and the 100 ms idle lets the selection settle before confirm
        // reads it. The result under poi_destination_confirm_map_select_address must then be p3,
        // not the p4 the page opened on.
        list.getChildAt(1).findViewById(R.id.search_item_layout).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        activity.findViewById(R.id.confirm_guide_destination).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        RpcPoi picked = (RpcPoi) shadowOf(activity).getResultIntent().getSerializableExtra("poi_destination_confirm_map_select_address");
        assertEquals("p3", picked.base_info.poi_id);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destinationConfirmTakesTheRecommendationsOfAGuest() throws Exception {
        // baseParam has no signed-in user
        PoiSelectParam param = baseParam();
        param.endPoiAddressPair = new PoiSelectPointPair(poi("p4", "Wangfujing Mall", 39.9139, 116.4109));
        DidiAddressApiFactory.create(caller).selectDestinationPoi(caller, param, 8, "sug_map_choose_t");
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        SearchConfirmActivity activity = Robolectric.buildActivity(SearchConfirmActivity.class, started).setup().get();
        // The fragment's view must exist before the call below touches it.
        waitFor(() -> activity.confirmFragment.getView() != null);

        // what DestinationAddressPresenter.refresh does once the recommendations arrive
        activity.confirmFragment.setSearchRecordSwitchVisible(true);

        // The only check is that the page stays open, so the call above must neither throw nor
        // close the page for a guest.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void topTipWithAHighlightPastItsTextStillShowsTheTip() {
        TipsBarInfo tips = new TipsBarInfo();
        tips.content = "Heavy traffic";
        AddressAttribute highlight = new AddressAttribute();
        highlight.color = "#ff6400";
        // The highlight covers characters 20 to 23, while "Heavy traffic" has 13, so the range
        // lies wholly past the text. The view must still show the text unchanged.
        highlight.location = 20;
        highlight.length = 4;
        tips.tips_attribute = new ArrayList<>(Collections.singletonList(highlight));
        SearchAddressTopTipView view = new SearchAddressTopTipView(caller);

        // The click handler returns Unit.INSTANCE because setData takes a Kotlin function.
        view.setData(tips, "zh-CN", clickable -> Unit.INSTANCE, null);

        TextView text = view.findViewById(R.id.tv_tips);
        assertEquals("Heavy traffic", text.getText().toString());
    }

    @Test
    public void drawingTheSearchResultsOnTheMapReportsNoMapTapAndASelectionReportsItsPlace() {
        // A map already laid out by MapViewFixture, so the manager can draw without any page
        // around it.
        MapView mapView = MapViewFixture.laidOut(caller);
        List<LatLng> taps = new ArrayList<>();
        // Only onMapClick records anything; the marker callbacks stay empty because this test
        // never checks them.
        SearchMapElementManger manager = new SearchMapElementManger(mapView.getMap(), new OnMapMarkerClickListener() {
            @Override
            public void onPoiMarkerClick(String tag, SearchPoiDataPair poi) {
            }

            @Override
            public void onMapClick(LatLng latLng) {
                taps.add(latLng);
            }

            @Override
            public void onPoiMarkerLongClick(String tag, SearchPoiDataPair poi) {
            }
        });
        List<SearchPoiDataPair> pairs = SearchPoiDataPair.createList(Arrays.asList(
                poi("p3", "Tiananmen Square", 39.9055, 116.3976), poi("p4", "Wangfujing Mall", 39.9139, 116.4109)),
                "search_page_main_poi_type");

        // Drawing the two places must not be reported as a map tap.
        manager.drawPois(pairs, false);
        assertTrue(taps.isEmpty());

        // the POI page takes the place of the selected marker from this report
        manager.updateSelection(false, pairs.get(1));
        // Selecting the second pair reports exactly one tap, at Wangfujing Mall's latitude
        // 39.9139.
        assertEquals(1, taps.size());
        assertEquals(39.9139, taps.get(0).latitude, 1e-9);
    }

    @Test
    public void poiSearchConfirmStillClosesOnBackAfterTheScreenTurns() throws Exception {
        PoiSelectParam param = baseParam();
        param.endPoiAddressPair = new PoiSelectPointPair(poi("p4", "Wangfujing Mall", 39.9139, 116.4109));
        DidiAddressApiFactory.create(caller).selectPoiSearchConfirm(caller, param, 9, "sug_map_choose_t");
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(PoiSearchConfirmActivity.class.getName(), started.getComponent().getClassName());

        // recreate destroys and rebuilds the activity as a screen turn would. Exactly one fragment
        // afterwards means the restored fragment was not joined by a second copy, and the header's
        // back button must still finish the page.
        PoiSearchConfirmActivity turned = Robolectric.buildActivity(PoiSearchConfirmActivity.class, started).setup().recreate().get();
        assertEquals(1, turned.getSupportFragmentManager().getFragments().size());
        turned.findViewById(R.id.destination_confirm_header_view).findViewById(R.id.destination_back_button).performClick();
        assertTrue(turned.isFinishing());
    }

    /**
     * Advances the main looper by 50 ms of virtual time per round and sleeps 10 ms of real time
     * for the server threads, for up to ten seconds of wall time. The final assert fails the test
     * with "timed out" if the condition never held.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }
}
