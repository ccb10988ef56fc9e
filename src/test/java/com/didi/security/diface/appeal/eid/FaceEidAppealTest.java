/*
 * Runs the eID appeal of a face check under Robolectric against a local face server, and checks
 * that the eID button on the submit page leaves the SDK token unchanged. setUp points the model
 * service and the SDK at the server, grants the camera and turns on NFC; tearDown cancels the
 * session and stops the server. waitFor polls a condition while draining the main looper.
 * waitForPage builds on it by taking started intents until one matches a page class. Each page is
 * then built by hand from its captured intent, because Robolectric only records started activities
 * and never launches them.
 */
package com.didi.security.diface.appeal.eid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.CollectResult;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.business.BusinessStrategy;
import com.didi.safety.onesdk.business.detect.DetectActivity;
import com.didi.safety.onesdk.business.guide.GuideActivity;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.security.diface.R;
import com.didi.security.diface.appeal.AppealParam;
import com.didi.security.diface.appeal.activity.AppealEidSubmitAct;
import com.didi.security.diface.utils.ConUtil;
import com.didi.security.onesdk.AccessSecurity;
import com.didichuxing.dfbasesdk.algomodel.AlgoModelTaskManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import localserver.FaceServer;

/**
 * The eID (NFC ID card) appeal of a failed face compare: its guide and read pages open, and with
 * no card held to the phone the read page reports its timeout error.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceEidAppealTest {

    /**
     * A new local face server for each test; its URL serves as both the model service base and the
     * SDK host.
     */
    private FaceServer server;
    private Application app;
    /**
     * Set by the launch callback and read only to add the session's end code to a timeout message.
     */
    private final AtomicReference<CollectResult> result = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        server = new FaceServer();
        // This static is reset to null in tearDown so the server's URL does not leak into later
        // tests.
        AlgoModelTaskManager.serverBase = server.url();
        app = RuntimeEnvironment.getApplication();
        AccessSecurity.initialize(app);
        OneSdkManager.init(app);
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        // NFC is declared as a system feature before the adapter is looked up on the next line,
        // and the adapter is then enabled so the eID read page finds a working reader.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
    }

    @After
    public void tearDown() {
        // The looper is drained after the cancel so any work the cancel posts runs while the
        // server is still up.
        AccessSecurity.cancelCurrentSession();
        shadowOf(Looper.getMainLooper()).idle();
        AlgoModelTaskManager.serverBase = null;
        server.stop();
    }

    /**
     * Polls every 20 ms for up to 15 s, running due main-looper tasks between tries so callbacks
     * posted by the SDK are delivered. On timeout the error lists the server's requests and, if
     * the session has ended, its code.
     */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; server saw " + server.requests()
                        + (result.get() != null ? ", session ended with " + result.get().code : ""));
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Consumes started intents one at a time until one names page or a subclass of it. Intents for
     * other pages are dropped from the queue, so pages must be awaited in the order they start.
     */
    private Intent waitForPage(final Class<? extends Activity> page) throws Exception {
        final AtomicReference<Intent> found = new AtomicReference<>();
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && page.isAssignableFrom(Class.forName(next.getComponent().getClassName()))) {
                found.set(next);
            }
            return found.get() != null;
        });
        return found.get();
    }

    /**
     * Depth-first search of a view tree for the first Button whose text equals text exactly;
     * contentEquals compares characters only, so spans on the label do not matter. Returns null
     * when no button matches.
     */
    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void eidGuideAndReadPagesOpenAndWithoutACardReportTheReadTimeout() throws Exception {
        FaceServer.User user = new FaceServer.User("赵六", ConUtil.ALIVE_PLAN_BASIC, true, true);
        user.appealPlan = 4;
        server.registerUser("tok-eid", user);
        OneSdkParam param = new OneSdkParam.ParamBuilder()
                .setBizType(BIZ_TYPE.TYPE_FACE)
                .setBizCode(20001)
                .setOneId("face-session-eid")
                .setToken("tok-eid")
                .setHost(server.url())
                .build();
        AccessSecurity.launch(param, r -> result.set(r));
        // The guide and liveness pages are opened as in a face check, only to bring the SDK to the
        // state where a compare can be sent.
        Activity guidePage = Robolectric.buildActivity(GuideActivity.class, waitForPage(GuideActivity.class)).setup().get();
        guidePage.findViewById(R.id.start_capture).performClick();
        Robolectric.buildActivity(DetectActivity.class, waitForPage(DetectActivity.class)).setup();

        // The compare request of the session, as the business sends it after a liveness.
        BusinessStrategy business = OneSdkManager.getBusinessStrategy();
        // The map carries only the session id, token and biz code, all taken from the launch param
        // so they match the session the server knows.
        Map<String, Object> compare = new HashMap<>();
        compare.put("sessionId", param.oneId);
        compare.put("token", param.token);
        compare.put("bizCode", param.bizCode);
        business.sendCompare(compare);

        // The button is found by its shown text, so the wait ends only once the latest dialog
        // contains that button, not when any dialog appears.
        final String gotoAppeal = app.getString(com.didi.safety.onesdk.R.string.safety_onesdk_df_goto_appeal);
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), gotoAppeal) != null);
        findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), gotoAppeal).performClick();

        // Each page is built from the intent the previous click started, so the eID guide, then
        // the read page, must start in this order.
        Activity eidGuide = Robolectric.buildActivity(FaceNfcGuideActivity.class, waitForPage(FaceNfcGuideActivity.class)).setup().get();
        eidGuide.findViewById(R.id.tv_read_idcard).performClick();
        Activity readPage = Robolectric.buildActivity(FaceNfcDetectActivity.class, waitForPage(FaceNfcDetectActivity.class)).setup().resume().get();
        // The dialog showing before the wait is kept so the assertion below can tell a new dialog
        // from it.
        final Dialog before = ShadowDialog.getLatestDialog();

        // Advances the main looper's clock by 11 s with no card presented, which the test expects
        // to pass the read page's timeout, so its delayed timeout task runs.
        shadowOf(Looper.getMainLooper()).idleFor(11, TimeUnit.SECONDS);
        final String timeout = app.getString(R.string.safety_onesdk_eid_timeout_retry);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog != before && hasText(dialog.getWindow().getDecorView(), timeout));
        assertTrue(server.requests().contains("dd_eid_guide_v2"));
    }

    /**
     * Builds the submit page directly from an eID appeal param, without launching a session, and
     * taps its eID entry.
     */
    @Test
    public void eidCheckOnTheAppealPageLeavesTheSdkTokenAsItWas() throws Exception {
        AppealParam param = new AppealParam("face-session-eid", AppealParam.PLAN_EID);
        param.setAppealSessionId("appeal-tok-eid");
        param.eidAppealV2 = true;
        // The token is read before the page is built, so the comparison covers both page setup and
        // the click.
        String token = OneSdkManager.getToken();
        Activity page = Robolectric.buildActivity(AppealEidSubmitAct.class,
                new Intent(app, AppealEidSubmitAct.class).putExtra(AppealEidSubmitAct.EXTRA_PARAM, param)).setup().get();

        page.findViewById(R.id.iv_appeal_eid).performClick();
        assertEquals(token, OneSdkManager.getToken());
    }

    /**
     * Depth-first search for any TextView, Buttons included, whose text contains text; unlike
     * findButton it matches substrings.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
