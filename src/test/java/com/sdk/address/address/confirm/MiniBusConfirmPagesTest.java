/*
 * Opens the minibus confirm pages through DidiAddressApiFactory, and the stations page through a
 * DRouter link, against a LocalPoiServer serving /localpoi/minibus.json. Each page the API opens
 * is built from the intent the caller started for a result. The confirm helper then waits for the
 * station card, taps confirm and returns the AddressResult the page set. Tests check, through the
 * server's request log, which endpoint the page asked, along with the station fields of the
 * result. setUp and tearDown redirect the POI api's base URL and clear the API's open throttle.
 */
package com.sdk.address.address.confirm;

import static com.sdk.address.AddressTestSupport.baseParam;
import static com.sdk.address.AddressTestSupport.poi;
import static com.sdk.address.AddressTestSupport.pointPoiServiceAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.didi.drouter.api.DRouter;
import com.sdk.address.DidiAddressApiFactory;
import com.sdk.address.R;
import com.sdk.address.address.AddressResult;
import com.sdk.address.address.confirm.departure.MiniBusDepartureConfirmActivity;
import com.sdk.address.address.confirm.destination.MiniBusDestinationConfirmActivity;
import com.sdk.address.address.confirm.minibus.IntelliBusConfirmDialogActivity;
import com.sdk.address.address.view.MiniBusShowDepartureAndDestinationActivity;
import com.sdk.address.util.PoiSelectorCommonUtil;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import localpoi.LocalPoiServer;

/**
 * The minibus departure and destination confirm pages as the address API opens them, on the local
 * POI server (its boarding places are the stations) and the map engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniBusConfirmPagesTest {

    private LocalPoiServer server;
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        // The minibus fixture, whose answers name the stations the tests expect, such as
        // Wangfujing South Stop and Dongdan Stop.
        server = LocalPoiServer.fromStream(getClass().getResourceAsStream("/localpoi/minibus.json"));
        server.start();
        pointPoiServiceAt(server.url());
        caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The API ignores an open within a second of the previous one, so the timestamp is cleared
        // for each test.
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
    public void destinationConfirmReturnsTheStationNearestTheChosenEnd() throws Exception {
        PoiSelectParam param = baseParam();
        param.endPoiAddressPair = new PoiSelectPointPair(poi("p4", "Wangfujing Mall", 39.9139, 116.4109));
        // With the chosen end at Wangfujing Mall, the page must ask endinfo and return station b1
        // rather than p4, with scene 1 and both stations from the answer.
        DidiAddressApiFactory.create(caller).selectMiniBusDestinationConfirm(caller, param, 9, null, false);
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(MiniBusDestinationConfirmActivity.class.getName(), started.getComponent().getClassName());

        Activity page = Robolectric.buildActivity(MiniBusDestinationConfirmActivity.class, started).setup().get();
        AddressResult result = confirm(page);
        assertTrue(server.requests().contains("endinfo"));
        assertEquals("b1", result.address.base_info.poi_id);
        assertEquals(1, result.stationInfo.stationScene);
        assertEquals(2, result.stationInfo.stations.size());
    }

    @Test
    public void departureConfirmReturnsTheStationAtTheStart() throws Exception {
        PoiSelectParam param = baseParam();
        // A start point with id x that is not itself a station. The page must replace it with
        // station b1 and name Wangfujing South Stop as the recommended point.
        param.startPoiAddressPair = new PoiSelectPointPair(poi("x", "Near the stop", 39.9125, 116.4113));
        DidiAddressApiFactory.create(caller).selectMiniBusDepartureConfirm(caller, param, 10, null, false);
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(MiniBusDepartureConfirmActivity.class.getName(), started.getComponent().getClassName());

        Activity page = Robolectric.buildActivity(MiniBusDepartureConfirmActivity.class, started).setup().get();
        AddressResult result = confirm(page);
        assertTrue(server.requests().contains("startinfo"));
        assertEquals("b1", result.address.base_info.poi_id);
        assertEquals("Wangfujing South Stop", result.stationInfo.recPoint.base_info.displayname);
    }

    @Test
    public void intelliBusConfirmDialogReturnsTheStationAtTheStart() throws Exception {
        PoiSelectParam param = baseParam();
        // addressType 1 with the same start near the stop. The dialog page must go through
        // startinfo and return b1 with scene 1.
        param.addressType = 1;
        param.startPoiAddressPair = new PoiSelectPointPair(poi("x", "Near the stop", 39.9125, 116.4113));
        DidiAddressApiFactory.create(caller).selectIntelliBusConfirmWithType(caller, param, 11, null, false, 0);
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(IntelliBusConfirmDialogActivity.class.getName(), started.getComponent().getClassName());

        Activity page = Robolectric.buildActivity(IntelliBusConfirmDialogActivity.class, started).setup().get();
        AddressResult result = confirm(page);
        assertTrue(server.requests().contains("startinfo"));
        assertEquals("b1", result.address.base_info.poi_id);
        assertEquals(1, result.stationInfo.stationScene);
    }

    @Test
    public void stationsPageShowsTheTripsStationsFromTheServer() throws Exception {
        // DRouter must be initialised with the application before buildRequest can resolve the
        // showstations link to its activity.
        DRouter.init(caller.getApplication());
        DRouter.buildRequest("onetravel://minibus/showstations?from_lat=39.9125&from_lng=116.4113"
                + "&to_lat=39.9150&to_lng=116.4182&mapinfo_cache_token=t1&caller_id=test").start(caller);
        // This page is started plainly rather than for a result, so it is read with
        // getNextStartedActivity.
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(MiniBusShowDepartureAndDestinationActivity.class.getName(), started.getComponent().getClassName());

        Activity page = Robolectric.buildActivity(MiniBusShowDepartureAndDestinationActivity.class, started).setup().get();
        TextView name = page.findViewById(R.id.bottom_layout_poi_des);
        TextView hint = page.findViewById(R.id.bottom_desc_tv);
        // The page first shows the pickup station in both the name and the hint. Tapping the
        // drop-off control switches both to Dongdan Stop, and the page stays open.
        waitFor(() -> "Wangfujing South Stop".equals(name.getText().toString()));
        assertTrue(server.requests().contains("getminibus_stationinfo"));
        assertEquals("Wangfujing South Stop", hint.getText().toString());
        page.findViewById(R.id.dropoffTextView).performClick();
        assertEquals("Dongdan Stop", name.getText().toString());
        assertEquals("Dongdan Stop", hint.getText().toString());
        assertTrue(!page.isFinishing());
    }

    @Test
    public void stationsPageOpenedWithoutThePickupPointStillAsksForTheStations() throws Exception {
        DRouter.init(caller.getApplication());
        // The link carries only the drop-off coordinates. The page must neither finish for the
        // missing pickup point nor skip the station request.
        DRouter.buildRequest("onetravel://minibus/showstations?to_lat=39.9150&to_lng=116.4182"
                + "&mapinfo_cache_token=t1&caller_id=test").start(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();

        Activity page = Robolectric.buildActivity(MiniBusShowDepartureAndDestinationActivity.class, started).setup().get();
        assertTrue(!page.isFinishing());
        waitFor(() -> server.requests().contains("getminibus_stationinfo"));
    }

    /** Waits for the card to name the station, taps confirm and returns what the page hands back. */
    private static AddressResult confirm(Activity page) throws Exception {
        View button = page.findViewById(R.id.btn_minibus_bottom_confirm);
        TextView tips = page.findViewById(R.id.minibus_card_tips);
        // isShown needs the button and every ancestor visible, so the wait covers the whole card
        // coming up, not just the name being filled in.
        waitFor(() -> "Wangfujing South Stop".equals(tips.getText().toString()) && button.isShown() && button.isEnabled());
        button.performClick();
        // The result is read only after the page has set RESULT_OK and begun finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
        return (AddressResult) shadowOf(page).getResultIntent().getSerializableExtra("ExtraAddressResult");
    }

    /**
     * Advances the main looper by 50 ms of virtual time per round and sleeps 10 ms of real time so
     * server answers can arrive, for up to ten seconds of wall time. The final assert fails with
     * "timed out" if the condition never held.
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
