/*
 * Robolectric tests that drive the key-report flows end to end against a local KeyReportServer,
 * and in one test also a LocalPoiServer. Each test points the code at the server through a system
 * property, then builds each activity by hand from the intent that the previous step recorded, and
 * finally reads back what the server stored. sendAccident is the shared step that files one
 * accident report with a photo, so most tests start from a stored event whose id comes from
 * server.reports(). Asynchronous work is waited for with await, which pumps the paused main looper
 * until a condition holds or ten seconds pass.
 */
package com.didi.sdk.keyreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.common.map.MapView;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.drouter.api.DRouter;
import com.didi.sdk.keyreport.apolloparameter.DialogInfo;
import com.didi.sdk.keyreport.apolloparameter.ItemShowInfo;
import com.didi.sdk.keyreport.callback.FetchEventVoteDetailCallBack;
import com.didi.sdk.keyreport.history.ReportHistoryParameter;
import com.didi.sdk.keyreport.reportparameter.input.EventVoteParams;
import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.tools.ApolloUtil;
import com.didi.sdk.keyreport.tools.ReportUtil;
import com.didi.sdk.keyreport.ui.MapActivity;
import com.didi.sdk.keyreport.ui.MapParameter;
import com.didi.sdk.keyreport.ui.MoreInfoActivity;
import com.didi.sdk.keyreport.ui.historylist.ReportedListActivity;
import com.didi.sdk.keyreport.ui.widge.LiveViewGalleryActivity;
import com.didi.sdk.keyreport.ui.widge.NewEventDetailActivity;
import com.didi.sdk.keyreport.ui.widge.SimpleEventDetailActivity;
import com.didi.sdk.keyreport.ui.widge.gallery.LiveViewGallery;
import com.didi.sdk.keyreport.ui.widge.popupdialog.BottomPopupDialog;
import com.didi.sdk.keyreport.ui.widge.popupdialog.QuickSupplementParam;
import com.didi.sdk.keyreport.unity.EventDetail;
import com.didi.sdk.keyreport.unity.ReportItem;
import com.didi.sdk.keyreport.unity.fromserver.EventVoteDetail;
import com.didi.sdk.keyreport.unity.fromserver.ReportResult;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationListener;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.didichuxing.foundation.rpc.RpcService;
import com.sdk.address.util.RealPicUtil;
import com.sdk.poibase.model.PickupGuideInfo;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.RpcPoiExtendInfo;
import com.sdk.poibase.model.scene.PicsInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import localpoi.LocalPoiServer;
import localserver.KeyReportServer;

/** Road-event reports against the local report server: sending one, the history list and the event's details. */
@RunWith(RobolectricTestRunner.class)
public class KeyReportTest {
    /**
     * A new server for each test, created in setUp and stopped in tearDown; its url() is the value
     * the code under test reads from the system property.
     */
    private KeyReportServer server;
    /**
     * A plain host activity, created and resumed by setup(). It serves as the context for every
     * entry point, and its shadow records the activities those entry points start.
     */
    private Activity activity;

    @Before
    public void setUp() throws IOException {
        server = new KeyReportServer();
        // The property must be set before any report call so that requests reach this test's
        // server. tearDown clears it, so a later test cannot point at a stopped server.
        System.setProperty(NetworkParameter.SERVER_URL_PROPERTY, server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReportUtil.resetEnvironment();
    }

    @After
    public void tearDown() {
        // The property is cleared before the server stops, and both steps run even when the test
        // failed.
        System.clearProperty(NetworkParameter.SERVER_URL_PROPERTY);
        server.stop();
    }

    /**
     * Polls done for up to 10 seconds of wall-clock time. Each round advances the paused main
     * looper by 20 ms of scheduled time and then sleeps 20 ms of real time, so network threads can
     * make progress. A final idle() runs anything posted after the condition became true, so
     * callbacks queued behind it have finished before the caller asserts.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Without advancing the looper, main-thread callbacks and delayed posts would never
            // run in paused-looper mode, and the condition could not become true.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Sets the interrupt flag again and keeps polling; the deadline still bounds the
                // loop.
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The test fails with "timed out" only if the condition is still false after the final
        // idle.
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Builds a new FixInfo on each call with the same fixed identifiers, so every request in a
     * test carries the same user and product.
     */
    private static FixInfo fixInfo() {
        return new FixInfo.Builder().userid("42").usertype("2").productid("260").build();
    }

    /** A report of the dialog's "Accident" type, sent as the more-info page sends it. */
    private ReportItem sendAccident(String orderId, AtomicReference<ReportResult> result) throws IOException {
        // Takes the dialog configuration from ApolloUtil with the given null and false arguments;
        // only its first group is searched below.
        DialogInfo config = ApolloUtil.getDialogInfo(activity, null, false, false, false);
        ItemShowInfo accident = null;
        // The loop has no break, so if several items have report_type "2" the last one is used. If
        // none has it, accident stays null and assertNotNull fails the test.
        for (Iterator<ItemShowInfo> it = config.groups.values().iterator().next().iterator(); it.hasNext(); ) {
            ItemShowInfo i = it.next();
            if ("2".equals(i.report_type)) {
                accident = i;
            }
        }
        assertNotNull(accident);
        // The position is given as longitude "116.40", then latitude "39.90", then an address and
        // a further value. reportSendsTheAddressItWasBuiltWith checks that "Main Street" reaches
        // the server.
        ReportItem item = new ReportItem(accident, new MapParameter("116.40", "39.90", "Main Street", "30000"));
        item.extraInfo.mDescription = "two cars, left lane blocked";
        // Writes an 8x8 JPEG into the cache directory so that the report carries a real image file
        // at mGalleryImagePath.
        File photo = new File(activity.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        item.extraInfo.mGalleryImagePath = photo.getAbsolutePath();
        // tryReport sends the report asynchronously. The orderId passed here is the one the
        // history test later looks the report up by.
        ReportUtil.tryReport(activity, item, fixInfo(), SugRealTime.withOrder(orderId), "", new RpcService.Callback<ReportResult>() {
            @Override
            public void onSuccess(ReportResult r) {
                result.set(r);
            }

            @Override
            public void onFailure(IOException e) {
                // On failure an empty ReportResult is stored so that await still ends; the tests
                // then check server.reports() rather than this result.
                result.set(new ReportResult());
            }
        });
        // Returns only after one of the callbacks has fired, so callers can read
        // server.reports().get(0) straight away.
        await(() -> result.get() != null);
        return item;
    }

    /**
     * From ReportEntry: the dialog's "Accident" type opens the more-info page, which refuses to send
     * until a required sub-type is chosen; the map page opens at the user's location, the pin is
     * moved, text and a photo are added and the report reaches the server.
     */
    @Test
    public void reportFromTheEntryReachesTheServerWithTypePositionTextAndPhoto() throws Exception {
        // Sets the static "instance" fields of the location manager and its implementation to
        // null. getInstance below then builds a new manager tied to this test's activity, not one
        // left over from an earlier test.
        for (String name : new String[]{"com.didichuxing.bigdata.dp.locsdk.DIDILocationManager",
                "com.didichuxing.bigdata.dp.locsdk.impl.v3.DIDILocationManagerImpl"}) {
            Field sdk = Class.forName(name).getDeclaredField("instance");
            sdk.setAccessible(true);
            sdk.set(null, null);
        }
        server.addPlace("p1", "Wangfujing", "1 Wangfujing Street", 39.9087, 116.3975);
        server.addPlace("p2", "Dongdan", "5 Dongdan North Street", 39.9100, 116.4100);
        // the host keeps the location SDK running; the device reports a fix
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Fine-location permission is granted and the network provider enabled before startLocate,
        // so the manager starts with a usable provider.
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The listener does nothing. It only keeps location running, and it is removed once the
        // report has been sent.
        DIDILocationListener listener = new DIDILocationListener() {
            public void onLocationChanged(DIDILocation location) { }
            public void onLocationError(int errCode, ErrInfo errInfo) { }
            public void onStatusUpdate(String name, int status, String desc) { }
        };
        DIDILocationManager.getInstance(activity).startLocate(listener, "keyreport");
        // The fix sits exactly on place p1, so the reverse lookup should later give "1 Wangfujing
        // Street". The elapsed-realtime stamp is set to the current clock so the fix counts as
        // recent.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        fix.setAccuracy(10f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        // Waits until the location manager has taken the simulated fix; without it, the more-info
        // page would have no position to look up.
        await(() -> DIDILocationManager.getInstance(activity).getLastKnownLocation() != null);

        // showReportDialog publishes the popup through BottomPopupDialog.self. The item keyed "2"
        // is the same accident type that sendAccident picks by report_type.
        new ReportEntry(activity, fixInfo(), SugRealTime.withOrder("order-9")).showReportDialog();
        BottomPopupDialog.self.mBottomPopupView.getItemViewMap().get("2").performClick();
        // The click only records an intent on the host activity, so the test builds
        // MoreInfoActivity from that intent itself.
        Intent moreIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoreInfoActivity.class.getName(), moreIntent.getComponent().getClassName());
        MoreInfoActivity more = Robolectric.buildActivity(MoreInfoActivity.class, moreIntent).setup().get();
        // The address text comes from the server's place p1, which matches the device fix.
        await(() -> ((TextView) more.findViewById(R.id.address_text)).getText().toString().equals("1 Wangfujing Street"));

        // text alone is refused while the required sub-type is not chosen
        ((EditText) more.findViewById(R.id.report_more_edit_text)).setText("two cars, left lane blocked");
        Button send = more.findViewById(R.id.report_more_submit_btn);
        assertFalse(send.isEnabled());
        // The first child of subtype_wrapper holds the required sub-type grid. Its item 0 is the
        // choice the server later stores as lanes = "left".
        GridView lanes = ((LinearLayout) more.findViewById(R.id.subtype_wrapper)).getChildAt(0).findViewById(R.id.gridview);
        lanes.performItemClick(lanes.getAdapter().getView(0, null, lanes), 0, 0);
        assertTrue(send.isEnabled());

        // the map page opens at the user's location; the pin is moved to another street
        more.findViewById(R.id.address_text_wrapper).performClick();
        // The map page is started for a result, so its chosen position comes back only through the
        // receiveResult call below.
        ShadowActivity.IntentForResult toMap = shadowOf(more).getNextStartedActivityForResult();
        assertEquals(MapActivity.class.getName(), toMap.intent.getComponent().getClassName());
        MapActivity mapPage = Robolectric.buildActivity(MapActivity.class, toMap.intent).setup().get();
        MapView mapView = mapPage.findViewById(R.id.map_view);
        // The camera target must start at the device fix to within 1e-6 degrees in both latitude
        // and longitude.
        await(() -> mapView.getMap() != null && Math.abs(mapView.getMap().getCameraPosition().target.latitude - 39.9087) < 1e-6);
        assertEquals(116.3975, mapView.getMap().getCameraPosition().target.longitude, 1e-6);
        // Moving the camera to p2's coordinates makes the page look the address up again, which
        // fills map_address_text with p2's address.
        mapView.getMap().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(39.9100, 116.4100)));
        TextView mapAddress = mapPage.findViewById(R.id.map_address_text);
        await(() -> mapAddress.getText().toString().equals("5 Dongdan North Street"));
        mapPage.findViewById(R.id.more_info_map_address_confirm).performClick();
        assertTrue(mapPage.isFinishing());
        // Robolectric does not pass results between activities that were built separately, so the
        // map page's result code and intent are handed to the more-info page by hand.
        shadowOf(more).receiveResult(toMap.intent, shadowOf(mapPage).getResultCode(), shadowOf(mapPage).getResultIntent());

        // a photo from the picker
        File photo = new File(activity.getCacheDir(), "crash.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // add_image_click starts an ACTION_GET_CONTENT picker. The result returned here carries a
        // file Uri for the JPEG just written.
        more.findViewById(R.id.add_image_click).performClick();
        Intent picker = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(more).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        send.performClick();
        // Sending is asynchronous; the test waits until exactly one report is stored.
        await(() -> server.reports().size() == 1);
        DIDILocationManager.getInstance(activity).removeListener(listener);

        // The position and address are p2's, not the device fix, which shows that the map result
        // replaced the first address. locationy holds the latitude and locationx the longitude.
        KeyReportServer.Report stored = server.reports().get(0);
        assertEquals("2", stored.fields.get("reporttype"));
        assertEquals("left", stored.fields.get("lanes"));
        assertEquals(39.9100, Double.parseDouble(stored.fields.get("locationy")), 1e-6);
        assertEquals(116.4100, Double.parseDouble(stored.fields.get("locationx")), 1e-6);
        assertEquals("5 Dongdan North Street", stored.fields.get("address"));
        assertEquals("two cars, left lane blocked", stored.fields.get("description"));
        assertEquals("order-9", stored.fields.get("orderid"));
        // The photo arrives as the non-empty upload field "photocontent".
        assertTrue(stored.files.get("photocontent").length > 0);
    }

    /** Without the microphone permission, a tap on the more-info page's record button asks for it. */
    @Test
    public void recordButtonAsksForTheMicrophonePermission() {
        // Takes the same route into the more-info page as the first test, but grants no permission
        // at all.
        new ReportEntry(activity, fixInfo(), SugRealTime.withOrder("order-4")).showReportDialog();
        BottomPopupDialog.self.mBottomPopupView.getItemViewMap().get("2").performClick();
        MoreInfoActivity more = Robolectric.buildActivity(MoreInfoActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // Sends an ACTION_DOWN touch rather than a click, at position (0,0) with times of 0,
        // because the button reacts when it is pressed.
        more.findViewById(R.id.audio_toggle_button).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Reads the last permission request made by the page; its first entry must be
        // RECORD_AUDIO.
        ShadowActivity.PermissionsRequest asked = shadowOf(more).getLastRequestedPermission();
        assertNotNull(asked);
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
    }

    /**
     * Sends one accident for order-7 and opens the report history for that order. The list shows
     * two rows for this single report, and row 1 is the one tied to it. Tapping row 1 must open
     * the more-info page with the stored report's id and one sub-type group.
     */
    @Test
    public void historyListShowsTheOrdersReportsAndAnItemOpensItsPage() throws IOException {
        // the server hands out the report types the app ships with
        try (InputStream in = activity.getAssets().open("default_popup_item_config_passenger.json")) {
            // The configuration is set before anything else, so every later request to the server
            // sees it.
            server.setConfig(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        sendAccident("order-7", new AtomicReference<>());
        ReportHistoryParameter parameter = new ReportHistoryParameter();
        parameter.context = activity;
        parameter.orderId = "order-7";
        // showReportHistory starts the list page from parameter.context, which is why the started
        // intent is read from the host activity's shadow.
        ReportEntry.showReportHistory(parameter);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportedListActivity.class.getName(), started.getComponent().getClassName());
        ReportedListActivity list = Robolectric.buildActivity(ReportedListActivity.class, started).setup().get();
        ListView listView = list.findViewById(R.id.list_view);
        // Waits for more than one row, then asserts exactly two.
        await(() -> listView.getAdapter() != null && listView.getAdapter().getCount() > 1);
        assertEquals(2, listView.getAdapter().getCount());

        // the report's item opens the page that adds to that report, with the type's sub-types
        // (the starts recorded before the click are dropped first)
        while (shadowOf(list).getNextStartedActivityForResult() != null) {
        }
        // Taps position 1 with id 1, the row that belongs to the stored report.
        listView.performItemClick(listView.getAdapter().getView(1, null, listView), 1, 1);
        // The start happens after asynchronous work, so the test peeks until it appears before
        // taking it.
        await(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(MoreInfoActivity.class.getName(), opened.intent.getComponent().getClassName());
        // The extra "report_more_message_reported_id_key" must carry the id the server gave the
        // report.
        assertEquals(server.reports().get(0).id, opened.intent.getStringExtra("report_more_message_reported_id_key"));
        MoreInfoActivity page = Robolectric.buildActivity(MoreInfoActivity.class, opened.intent).setup().get();
        // One child in subtype_wrapper means the accident type's sub-type group was built once.
        assertEquals(1, ((LinearLayout) page.findViewById(R.id.subtype_wrapper)).getChildCount());
    }

    /**
     * The stored event's details, fetched through ReportEntry and opened as the event popup opens
     * its detail page, show the event's title and its photo in the picture gallery.
     */
    @Test
    public void eventDetailPagesShowTheStoredEventsTitleAndPicture() throws IOException {
        AtomicReference<ReportResult> result = new AtomicReference<>();
        // The result is used only to wait for the send; the event id is taken from the server's
        // stored report.
        sendAccident("order-2", result);
        String eventId = server.reports().get(0).id;
        AtomicReference<EventVoteDetail> detail = new AtomicReference<>();
        // Fetches the details with null as the second argument. On failure an empty
        // EventVoteDetail is stored, so await ends and the assertions below fail instead.
        new ReportEntry(activity, fixInfo(), SugRealTime.withOrder("order-2"))
                .fetchEventVoteDetail(eventId, null, new FetchEventVoteDetailCallBack() {
                    @Override
                    public void onSuccess(String id, EventVoteDetail d) {
                        detail.set(d);
                    }

                    @Override
                    public void onFailure(String id, String message) {
                        detail.set(new EventVoteDetail());
                    }
                });
        await(() -> detail.get() != null);
        // An errno of 0 and the description confirm that the details are those of the report
        // sendAccident sent.
        assertEquals(0, detail.get().errno);
        assertEquals("two cars, left lane blocked", detail.get().detail_desc);

        // The intent is built by hand with the extras the popup puts on it; an autoclose_time of 0
        // and an empty omageAttrs map are passed as given.
        Intent intent = new Intent(activity, NewEventDetailActivity.class);
        intent.putExtra("fixInfo", fixInfo());
        intent.putExtra("eventId", eventId);
        intent.putExtra("EventDetail", EventDetail.parseFromEventVoteDetail(detail.get()));
        intent.putExtra("autoclose_time", 0);
        intent.putExtra("omageAttrs", new HashMap<String, String>());
        NewEventDetailActivity page = Robolectric.buildActivity(NewEventDetailActivity.class, intent).setup().get();
        assertEquals("Accident", ((TextView) page.findViewById(R.id.event_report_title_name)).getText().toString());
        RecyclerView pictures = page.findViewById(R.id.rv_gallery);
        assertEquals(1, pictures.getAdapter().getItemCount());
        // the picture fills the screen below the 96dp title, status bar area included
        DisplayMetrics screen = page.getResources().getDisplayMetrics();
        // The status-bar height is looked up by name from the platform's own dimension resources.
        int statusBar = page.getResources().getDimensionPixelSize(
                page.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        View gallery = page.findViewById(R.id.gallery);
        assertEquals(screen.widthPixels, gallery.getLayoutParams().width);
        // For example, at a density of 2.0 the 96dp title takes 192 px. With heightPixels 1600 and
        // a 48 px status bar the expected height is 1600 - 192 + 48 = 1456, because the gallery
        // also covers the status bar.
        assertEquals(screen.heightPixels - Math.round(96 * screen.density) + statusBar, gallery.getLayoutParams().height);
        // The picture URL is the server's /photo/<id>/photocontent address, named after the upload
        // field the report used.
        assertEquals(server.url() + "/photo/" + eventId + "/photocontent", detail.get().url_list.get(0));

        // with the user-experience panel the popup opens the simple page, which shows the picture
        intent.setClass(activity, SimpleEventDetailActivity.class);
        // The same intent is used with only its class changed, so both pages read identical
        // extras.
        SimpleEventDetailActivity simple = Robolectric.buildActivity(SimpleEventDetailActivity.class, intent).setup().get();
        assertEquals(1, ((RecyclerView) simple.findViewById(R.id.rv_gallery)).getAdapter().getItemCount());
    }

    /**
     * The departure page's pickup pictures open in the live-view gallery (as the address part's
     * RealPicUtil opens it): the page shows the place's name and one gallery page per picture.
     */
    @Test
    public void liveViewGalleryShowsThePlacesPictures() throws IOException {
        // The accident report's stored photo serves as a picture URL the server can deliver.
        sendAccident("order-5", new AtomicReference<>());
        String picture = server.url() + "/photo/" + server.reports().get(0).id + "/photocontent";
        RpcPoiBaseInfo base = new RpcPoiBaseInfo();
        base.displayname = "North Gate";
        base.poi_id = "p9";
        RpcPoiExtendInfo extend = new RpcPoiExtendInfo();
        extend.pickupGuideInfo = new PickupGuideInfo();
        extend.pickupGuideInfo.pics = new ArrayList<>();
        // Adds two PicsInfo entries with the same URL; the check below only requires at least two
        // gallery items.
        for (int i = 0; i < 2; i++) {
            PicsInfo pic = new PicsInfo();
            pic.uri = picture;
            extend.pickupGuideInfo.pics.add(pic);
        }
        RealPicUtil.ImageDetailPageParam param = new RealPicUtil.ImageDetailPageParam();
        param.lastPageId = "departure";
        // openPickupGallery starts LiveViewGalleryActivity on the host, with lastPageId set to
        // "departure".
        RealPicUtil.openPickupGallery(activity, new RpcPoi(base, extend), param);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveViewGalleryActivity.class.getName(), started.getComponent().getClassName());
        LiveViewGalleryActivity gallery = Robolectric.buildActivity(LiveViewGalleryActivity.class, started).setup().get();
        assertEquals("North Gate", ((TextView) gallery.findViewById(R.id.live_view_gallery_title)).getText().toString());
        LiveViewGallery pages = gallery.findViewById(R.id.live_view_gallery);
        RecyclerView pictures = pages.findViewById(R.id.rv_gallery);
        assertTrue(pictures.getAdapter().getItemCount() >= 2);
    }

    /**
     * The street-view route opens the live-view gallery, which asks the POI server for the
     * pictures of the place the route names and shows them under the place's name.
     */
    @Test
    public void streetViewRouteShowsTheNamedPlacesPicturesFromThePoiServer() throws Exception {
        // Writes three local JPEGs whose file Uris serve as picture addresses. g1 gets two and g2
        // gets one, so a count of 2 shows the gallery loaded g1's pictures only.
        String[] pics = new String[3];
        for (int i = 0; i < pics.length; i++) {
            File photo = new File(activity.getCacheDir(), "gate" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            pics[i] = Uri.fromFile(photo).toString();
        }
        LocalPoiServer poiServer = new LocalPoiServer(new StringReader("["
                + "{\"poi_id\":\"g1\",\"displayname\":\"North Gate\",\"lat\":39.9,\"lng\":116.4,\"city_id\":1,"
                + "\"pics\":[\"" + pics[0] + "\",\"" + pics[1] + "\"]},"
                + "{\"poi_id\":\"g2\",\"displayname\":\"South Gate\",\"lat\":39.8,\"lng\":116.4,\"city_id\":1,"
                + "\"pics\":[\"" + pics[2] + "\"]}]"));
        // The POI server is started before its url() is written into the client setting.
        poiServer.start();
        // the POI service's endpoint setting and its cached client are package-private
        Field baseUrl = Class.forName("com.sdk.poibase.PoiBaseApiImpl").getDeclaredField("baseUrl");
        Field instance = baseUrl.getDeclaringClass().getDeclaredField("instance");
        baseUrl.setAccessible(true);
        instance.setAccessible(true);
        // The original endpoint is saved so the finally block can restore it.
        Object poiUrl = baseUrl.get(null);
        try {
            baseUrl.set(null, poiServer.url());
            // Clearing the cached client forces it to be rebuilt with the new base URL. The
            // finally block clears it again, so later code rebuilds it with the restored URL.
            instance.set(null, null);
            // The router must be initialised before buildRequest can resolve the route to an
            // activity.
            DRouter.init(activity.getApplication());
            // The route names place g1 by from_poiId and gives its display name, with productId
            // 260.
            DRouter.buildRequest("onetravel://map_common/streetview?from_poiId=g1&from_displayName=North%20Gate&productId=260")
                    .start(activity);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(LiveViewGalleryActivity.class.getName(), started.getComponent().getClassName());
            LiveViewGalleryActivity gallery = Robolectric.buildActivity(LiveViewGalleryActivity.class, started).setup().get();
            RecyclerView pictures = gallery.findViewById(R.id.live_view_gallery).findViewById(R.id.rv_gallery);
            // Since && binds tighter than ||, waiting stops either when pictures are present or
            // when the gallery has finished itself. The next assertion turns the second case into
            // a failure.
            await(() -> pictures.getAdapter() != null && pictures.getAdapter().getItemCount() > 0 || gallery.isFinishing());
            assertFalse(gallery.isFinishing());
            assertEquals("North Gate", ((TextView) gallery.findViewById(R.id.live_view_gallery_title)).getText().toString());
            assertEquals(2, pictures.getAdapter().getItemCount());
            // requests() holds the names of the endpoints that were called; "getsceneinfo" must be
            // among them.
            assertTrue(poiServer.requests().contains("getsceneinfo"));
        } finally {
            // The URL is restored and the cached client cleared even when an assertion failed, so
            // other tests do not reach this stopped POI server.
            baseUrl.set(null, poiUrl);
            instance.set(null, null);
            poiServer.stop();
        }
    }

    /**
     * ReportEntry's event popup in its new style fetches the stored event, shows its title, and its
     * picture opens the event's detail page.
     */
    @Test
    public void eventPopupShowsTheStoredEventAndItsPictureOpensTheDetailPage() throws IOException {
        sendAccident("order-3", new AtomicReference<>());
        String eventId = server.reports().get(0).id;
        EventVoteParams params = new EventVoteParams();
        params.eventId = eventId;
        // Setting useHaitunNewStyle to true selects the new-style popup that this test covers.
        params.useHaitunNewStyle = true;
        View parent = new LinearLayout(activity);
        // The parent is attached to the activity's window before the popup is shown against it.
        activity.setContentView(parent);
        new ReportEntry(activity, fixInfo(), SugRealTime.withOrder("order-3")).showEventVoteBottomView(parent, params, false, false);
        // The popup is the most recently created dialog; its decor view is searched for the title
        // and the image.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        View card = popup.getWindow().getDecorView();
        TextView title = card.findViewById(R.id.event_report_title_name);
        // The title is filled only after the event fetch returns, so the test waits for
        // "Accident".
        await(() -> "Accident".equals(title.getText().toString()));
        card.findViewById(R.id.ids_event_report_desc_big_image).performClick();
        // The detail page's start is read from the application's shadow rather than the
        // activity's.
        Intent detail = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(NewEventDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(eventId, detail.getStringExtra("eventId"));
    }

    /** The accident's address, given with its position, reaches the server with the report. */
    @Test
    public void reportSendsTheAddressItWasBuiltWith() throws IOException {
        // "Main Street" is the address that sendAccident passed in MapParameter.
        sendAccident("order-1", new AtomicReference<>());
        assertEquals("Main Street", server.reports().get(0).fields.get("address"));
    }

    /**
     * After the report dialog, a caller's quick-supplement page shows the caller's title and items,
     * and a tap on an item reaches the caller's listener.
     */
    @Test
    public void quickSupplementShowsTheCallersItemsAndAnswersItsListener() {
        // The report dialog is shown first and the quick-supplement page after it, as the test's
        // description requires.
        ReportEntry entry = new ReportEntry(activity, fixInfo(), SugRealTime.withOrder("order-6"));
        entry.showReportDialog();
        QuickSupplementParam param = new QuickSupplementParam();
        param.mDialogTitilValue = "Which lane?";
        // Both items use the key "lanes" and differ in value and title; their last argument is
        // null.
        param.report_list.add(new ItemShowInfo.EventItemInfo("lanes", "left", "Left lane", null));
        param.report_list.add(new ItemShowInfo.EventItemInfo("lanes", "right", "Right lane", null));
        ArrayList<String> picked = new ArrayList<>();
        // The listener records the sub_report_title of each tapped item and ignores onCloseReport.
        param.setSubPopSelectedListener(new QuickSupplementParam.ISubPopSelectedListener() {
            @Override
            public void onSubSelected(int pos, ItemShowInfo.EventItemInfo item) {
                picked.add(item.sub_report_title);
            }

            @Override
            public void onCloseReport() {
            }
        });
        entry.showQuickSupplementDialog(param);
        // Idling runs the posted show and adapter binding before the dialog is inspected.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Which lane?", ((TextView) dialog.findViewById(R.id.title_content_name)).getText().toString());
        RecyclerView grid = dialog.findViewById(R.id.rv_list);
        assertEquals(2, grid.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition works only once the list has been laid out, which the
        // earlier idle ensures. Position 1 is "Right lane", and exactly one tap leaves the joined
        // list as "Right lane" alone.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Right lane", String.join(",", picked));
    }
}
