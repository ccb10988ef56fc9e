package com.sdk.address.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.express.ps_foundation.webview.WebActivity;
import com.didi.sdk.keyreport.NetworkParameter;
import com.didi.sdk.keyreport.tools.ReportUtil;
import com.sdk.address.DidiAddressApiFactory;
import com.sdk.address.R;
import com.sdk.address.address.view.PoiSelectActivity;
import com.sdk.address.util.PoiSelectUtils;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import localpoi.LocalPoiServer;
import localserver.KeyReportServer;

/**
 * The POI error report as the search page opens it: its report button lists the places shown,
 * the user picks the wrong one, and the report form of the key-report server opens for it in the
 * app's web page; its feedback form sends what was wrong with the results to the key-report
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportPoiTest {

    private LocalPoiServer server;
    private KeyReportServer reports;
    private FragmentActivity host;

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
        reports = new KeyReportServer();
        System.setProperty(NetworkParameter.SERVER_URL_PROPERTY, reports.url());
        ReportUtil.resetEnvironment();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PoiSelectorCommonUtil.lastClickTime = 0L;
        PoiSelectUtils.lastClickTime = Long.MIN_VALUE / 2;
    }

    @After
    public void tearDown() {
        System.clearProperty("poi.base.url");
        System.clearProperty(NetworkParameter.SERVER_URL_PROPERTY);
        server.stop();
        reports.stop();
        PoiSelectorCommonUtil.lastClickTime = 0L;
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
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
        RpcPoi start = new RpcPoi();
        start.base_info = here;
        param.startPoiAddressPair = new PoiSelectPointPair(start);
        return param;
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

    /** The search page as a product opens it, showing the places for the keyword. */
    private PoiSelectActivity searchFor(String keyword) throws Exception {
        // The open is dropped within a second of the last tap anywhere (the guard reads the wall clock).
        PoiSelectorCommonUtil.lastClickTime = Long.MIN_VALUE / 2;
        DidiAddressApiFactory.create(host).selectPoiSelectActivity(host, param(), 7, false);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        PoiSelectActivity page = Robolectric.buildActivity(PoiSelectActivity.class, intent).setup().get();
        PoiSelectHeaderView header = page.findViewById(R.id.poi_select_header_view);
        header.getCurrentFocusCityAddressItem().getSearchAddressEditTextErasable().setText(keyword);
        waitFor("places for the keyword", () -> shown(page, "Capital Airport T3") != null);
        return page;
    }

    @Test
    public void aPlaceReportedWrongOnTheSearchPageOpensItsReportOnTheReportServer() throws Exception {
        PoiSelectActivity page = searchFor("Airport");

        // The report button under the results opens the report page with the places listed.
        final ReportPoiButtonView button = page.findViewById(R.id.poi_one_address_wrong_report_btn);
        waitFor("the report button", () -> button.getVisibility() == View.VISIBLE);
        button.findViewById(R.id.wrong_report_flow_report).performClick();
        Intent reportIntent = shadowOf(page).getNextStartedActivity();
        assertEquals(ReportPoiActivity.class.getName(), reportIntent.getComponent().getClassName());
        ReportPoiActivity report = Robolectric.buildActivity(ReportPoiActivity.class, reportIntent).setup().get();
        waitFor("the places to report", () -> shown(report, "Capital Airport T3") != null);

        // Picking the wrong place opens its report form in the app's web page.
        tap(report, shown(report, "Capital Airport T3"));
        Intent web = shadowOf(report).getNextStartedActivity();
        assertNotNull("no report form opened", web);
        ResolveInfo resolved = report.getPackageManager().resolveActivity(web, 0);
        assertNotNull("nothing in the app opens web pages", resolved);
        assertEquals(WebActivity.class.getName(), resolved.activityInfo.targetActivity);
        Uri loaded = Uri.parse(web.getStringExtra(WebActivity.KEY_URL));
        assertEquals(Uri.parse(reports.url()).getEncodedAuthority(), loaded.getEncodedAuthority());
        assertEquals("/sugreport", loaded.getPath());
        assertEquals("/modify", loaded.getFragment());
        assertEquals("p1", loaded.getQueryParameter("poiid"));
        assertEquals("Capital Airport T3", loaded.getQueryParameter("poiname"));
        assertEquals("Airport Rd 1", loaded.getQueryParameter("address"));
        assertEquals("u1", loaded.getQueryParameter("userid"));
        // Reported from the keyword's results: the suggestion list.
        assertEquals("1", loaded.getQueryParameter("entrance_type"));
        assertEquals("0", loaded.getQueryParameter("location_type"));
    }

    @Test
    public void feedbackOnTheSearchResultsReachesTheReportServer() throws Exception {
        PoiSelectActivity page = searchFor("Airport");
        // The feedback entry joins the report button after the user has searched a while.
        final View feedback = page.findViewById(R.id.sug_feedback_bottom);
        waitFor("the feedback entry", () -> feedback.getVisibility() == View.VISIBLE);
        feedback.performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no feedback form", dialog);
        RecyclerView reasons = dialog.findViewById(R.id.rv_list);
        waitFor("the reasons", () -> reasons.getChildCount() > 0);

        // The first reason, the wanted place is missing, then send.
        reasons.getChildAt(0).performClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        dialog.findViewById(R.id.btn_submit_feedback).performClick();
        waitFor("the report on the server", () -> !reports.reports().isEmpty());
        KeyReportServer.Report sent = reports.reports().get(0);
        assertEquals("52001", sent.fields.get("reporttype"));
        assertEquals("u1", sent.fields.get("userid"));
        assertTrue(sent.fields.get("extend").contains("\"query\":\"Airport\""));
    }
}
