package com.sdk.address.report;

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

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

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

    @Before
    public void setUp() throws Exception {
        server = startServer();
        reports = new KeyReportServer();
        System.setProperty(NetworkParameter.SERVER_URL_PROPERTY, reports.url());
        ReportUtil.resetEnvironment();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PoiSelectorCommonUtil.lastClickTime = 0L;
        PoiSelectUtils.lastClickTime = Long.MIN_VALUE / 2;
    }

    @After
    public void tearDown() {
        System.clearProperty(NetworkParameter.SERVER_URL_PROPERTY);
        stopServer(server);
        reports.stop();
        PoiSelectorCommonUtil.lastClickTime = 0L;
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
        Dialog dialog = openFeedbackForm(1);
        RecyclerView reasons = dialog.findViewById(R.id.rv_list);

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

    @Test
    public void textTypedForSomethingElseIsNotSentWithAnotherReason() throws Exception {
        Dialog dialog = openFeedbackForm(4);
        RecyclerView reasons = dialog.findViewById(R.id.rv_list);

        // The user starts on the last reason, types, then picks the first reason instead and sends.
        reasons.getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) reasons.getChildAt(3).findViewById(R.id.ev_input_feedback)).setText("Shop closed");
        reasons.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        dialog.findViewById(R.id.btn_submit_feedback).performClick();
        waitFor("the report on the server", () -> !reports.reports().isEmpty());
        KeyReportServer.Report sent = reports.reports().get(0);
        assertEquals("52001", sent.fields.get("reporttype"));
        assertFalse(sent.fields.get("extend"), sent.fields.get("extend").contains("Shop closed"));
    }

    /** Searches, opens the feedback form from the results and waits until it lists the reasons. */
    private Dialog openFeedbackForm(int reasonsShown) throws Exception {
        PoiSelectActivity page = searchFor("Airport");
        // The feedback entry joins the report button after the user has searched a while.
        final View feedback = page.findViewById(R.id.sug_feedback_bottom);
        waitFor("the feedback entry", () -> feedback.getVisibility() == View.VISIBLE);
        feedback.performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no feedback form", dialog);
        RecyclerView reasons = dialog.findViewById(R.id.rv_list);
        waitFor("the reasons", () -> reasons.getChildCount() >= reasonsShown);
        return dialog;
    }
}
