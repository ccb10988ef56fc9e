/*
 * Checks SafetyComponent, the shield a mini program page shows, together with the dashboard it
 * opens, against a local SafetyGuardServer. Each test sets that server's per-trip state (risk
 * level, notices, contacts, shared flag, page configuration) before showing a shield. setUp points
 * three URL properties at the server, registers a data generator, clears SafetyManager's initial
 * flag by reflection so that init runs again with this test's application, and gives an activity
 * whose content is an empty FrameLayout. display adds a component and feeds it an order's
 * parameters. openDashboard taps the shield and returns the dashboard's decor view. await polls
 * with looper idling before it asserts.
 */
package com.didi.express.pulsar.safetyguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.safety.AutoShareTravelSyncTest;
import com.didi.sdk.safety.SafetyDataGenerator;
import com.didi.sdk.safety.manager.SafetyManager;
import com.didi.sdk.safety.onealarm.SafetyOneAlarmActivity;
import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.api.SafetyGuardMgr;
import com.didi.sdk.safetyguard.business.SafetyGuardCore;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.NzPsgMainDialog;
import com.didi.sdk.safetyguard.ui.v2.psg.marquee.VerticalMarquee;
import com.didi.sdk.safetyguard.ui.view.AbstractDialogFragment;
import com.didichuxing.foundation.spi.ServiceRegistry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import localserver.SafetyGuardServer;

/**
 * The shield a mini-program page shows through SafetyComponent (what SafeGuardSubJSBridge's
 * displaySafeGuard / layoutSafeGuard / updateSafeGuard call), with the state the safety server
 * keeps for the trip, and the dashboard it opens. On a tall screen, so that the dashboard's rows are all
 * laid out however much room its head takes once its images have loaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class SafetyComponentTest {

    /**
     * Started in setUp and stopped in tearDown; one test also stops it early to make a request
     * fail.
     */
    private SafetyGuardServer server;
    /**
     * A plain FragmentActivity that hosts the components and any dialog fragments they show.
     */
    private FragmentActivity activity;
    /**
     * The activity's content view; display adds each SafetyComponent to it.
     */
    private FrameLayout page;

    @Before
    public void setUp() throws Exception {
        server = new SafetyGuardServer();
        // All three properties point at the same local server, so the guard, report and common
        // requests all reach it.
        System.setProperty("safetyguard.server.url", server.baseUrl());
        System.setProperty("safetyguard.report.url", server.baseUrl());
        System.setProperty("safety.common.url", server.baseUrl());
        ServiceRegistry.register(SafetyDataGenerator.class, AutoShareTravelSyncTest.Generator.class);
        // The managers are singletons another test may have started with its own application.
        Field initial = SafetyManager.class.getDeclaredField("initial");
        initial.setAccessible(true);
        // Clearing the flag lets initSafety below run again with this test's application.
        initial.setBoolean(SafetyManager.getInstance(), false);
        Application app = RuntimeEnvironment.getApplication();
        SafetyGuardMgr.init(app, 0, "6.0.0", "app-7");
        SafetyGuardCore.getInstance().setServerEnv(0);
        SafetyManager.getInstance().initSafety(app, false);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        page = new FrameLayout(activity);
        activity.setContentView(page);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pageShowsMovesUpdatesAndHidesTheShield() throws Exception {
        // The assertions tie risk level 0 to the shield_b drawable and, after the update, level 2
        // to shield_r.
        server.trip("o-1").riskLevel = 0;
        SafetyComponent component = display("o-1");
        View icon = component.findViewById(R.id.shield_icon);
        // The icon's background appears only once the trip state has loaded, so it is awaited
        // before its resource is read.
        await(() -> icon.getBackground() != null);
        assertEquals(R.drawable.nz_sg_ic_shield_b, shadowOf(icon.getBackground()).getCreatedFromResId());

        // Margins are given in dp and converted with Math.round(dp * density); at a density of
        // 2.625, 20 and 100 would become 53 and 263.
        component.setMarginsDp(20, 100);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) component.getLayoutParams();
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(20 * density), lp.leftMargin);
        assertEquals(Math.round(100 * density), lp.bottomMargin);

        server.trip("o-1").riskLevel = 2;
        server.trip("o-1").notices.add("Route deviation checked");
        // Feeding the same order again makes the component load the changed trip state, which
        // brings the new notice and risk level.
        component.updateFromParams(params("o-1"));
        TextView title = component.findViewById(R.id.title);
        await(() -> "Route deviation checked".contentEquals(title.getText()));
        assertEquals(R.drawable.nz_sg_ic_shield_r, shadowOf(icon.getBackground()).getCreatedFromResId());

        component.setVisibility(View.GONE);
        // isShown also checks ancestors, so hiding the component hides the guard view inside it.
        assertFalse(component.getSafetyGuardView().isShown());
    }

    @Test
    public void shieldNoticesTakeTurnsInTheMarquee() throws Exception {
        server.trip("o-2").notices.add("Driver verified");
        server.trip("o-2").notices.add("Trip recording on");
        SafetyComponent component = display("o-2");
        VerticalMarquee marquee = component.findViewById(R.id.vertical_marquee);
        // Two notices give two marquee children; the first is shown first, and three seconds of
        // looper time bring the second.
        await(() -> marquee.getChildCount() == 2);
        assertEquals("Driver verified", loopTitle(marquee));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("Trip recording on", loopTitle(marquee));
    }

    @Test
    public void shieldOpensTheDashboardWhoseButtonsShareAndAlarm() throws Exception {
        SafetyGuardServer.Trip trip = server.trip("o-3");
        trip.contacts.add("Mum");
        trip.notices.add("Share your trip with family");
        View content = openDashboard("o-3");
        // Before sharing, the dashboard is expected to read "Not shared", and the single contact
        // appears as "1 added".
        await(() -> texts(content).contains("Not shared"));
        assertTrue(texts(content).contains("Emergency contacts"));
        assertTrue(texts(content).contains("1 added"));
        assertTrue(texts(content).contains("Share your trip with family"));
        ViewGroup buttons = content.findViewById(R.id.ll_container_bottom);
        // Two bottom buttons: the one at index 1 opens the live share and the one at index 0
        // starts the alarm, as the clicks below use them.
        assertEquals(2, buttons.getChildCount());

        buttons.getChildAt(1).findViewById(R.id.ll_container_root).performClick();
        await(() -> find("liveShare") != null);
        // The liveShare fragment may have its own view or be a dialog fragment, in which case its
        // buttons live in the dialog window's decor view.
        View share = find("liveShare").getView() != null ? find("liveShare").getView()
                : ((androidx.fragment.app.DialogFragment) find("liveShare")).getDialog().getWindow().getDecorView();
        share.findViewById(R.id.tv_sure).performClick();
        // Confirming the share is expected to set the trip's shared flag on the server.
        await(() -> trip.shared);

        buttons.getChildAt(0).findViewById(R.id.ll_container_root).performClick();
        // The alarm start is read from the application's shadow and must carry the order id as the
        // "oid" extra.
        Intent alarm = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SafetyOneAlarmActivity.class.getName(), alarm.getComponent().getClassName());
        assertEquals("o-3", alarm.getStringExtra("oid"));
    }

    @Test
    public void aShareThatCannotReachTheServerSaysItFailed() throws Exception {
        server.trip("o-4");
        View content = openDashboard("o-4");
        // Both buttons must exist before the share button is clicked.
        await(() -> content.findViewById(R.id.ll_container_bottom) != null
                && ((ViewGroup) content.findViewById(R.id.ll_container_bottom)).getChildCount() == 2);
        ((ViewGroup) content.findViewById(R.id.ll_container_bottom)).getChildAt(1).findViewById(R.id.ll_container_root).performClick();
        await(() -> find("liveShare") != null);
        View share = find("liveShare").getView() != null ? find("liveShare").getView()
                : ((androidx.fragment.app.DialogFragment) find("liveShare")).getDialog().getWindow().getDecorView();

        // Stopping the server before the confirm means the share request cannot connect, so the
        // failure toast is expected.
        server.stop();
        share.findViewById(R.id.tv_sure).performClick();
        await(() -> activity.getString(R.string.live_share_fail).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A bottom sheet of the dashboard's kind, with its own back handling (the slide away). */
    public static class Sheet extends AbstractDialogFragment {
        @Override
        public int getContentRes() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void initView(View content) {
        }
    }

    @Test
    public void backOnABottomSheetSlidesItAwayBeforeItCloses() {
        Sheet sheet = new Sheet();
        sheet.show(activity.getSupportFragmentManager(), "sheet");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = sheet.getDialog();

        // A full down and up back press; the dialog is still showing right after it and must be
        // gone once one second of looper time has run.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dashboardWithoutPageConfigurationShowsItsTools() throws Exception {
        // With page configuration turned off, the dashboard is still expected to list its tools.
        server.trip("o-4").pageConf = false;
        View content = openDashboard("o-4");
        await(() -> texts(content).contains("Emergency contacts"));
    }

    @Test
    public void displayWithoutACurrentPageAnswersTheCall() throws Exception {
        List<Object[]> answers = new ArrayList<>();
        // Built with a null first argument, which the test name calls a page without a current
        // page; every answer is recorded and exactly one is required.
        new SafeGuardSubJSBridge(null, activity).displaySafeGuard(
                new JSONObject().put("isDisplay", true), args -> answers.add(args));
        assertEquals(1, answers.size());
    }

    /** Shows the order's shield, taps it and gives the dashboard's content once it opens. */
    private View openDashboard(String orderId) throws InterruptedException {
        SafetyComponent component = display(orderId);
        View shield = component.findViewById(R.id.default_safety_center);
        // The shield is tapped only once it is visible and its icon has a background, that is,
        // once the trip state has loaded.
        await(() -> shield.getVisibility() == View.VISIBLE && component.findViewById(R.id.shield_icon).getBackground() != null);
        shield.performClick();
        await(() -> find("SafetyGuardPicker") != null);
        // The dashboard is the NzPsgMainDialog tagged "SafetyGuardPicker"; its window's decor view
        // holds all of its rows.
        return ((NzPsgMainDialog) find("SafetyGuardPicker")).getDialog().getWindow().getDecorView();
    }

    private SafetyComponent display(String orderId) {
        SafetyComponent component = new SafetyComponent(activity, false);
        // Each call adds a new component at wrap-content size; earlier ones stay on the page.
        page.addView(component, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        component.updateFromParams(params(orderId));
        return component;
    }

    /**
     * A new map for each call, with a fixed token, order status 4 and business id 260.
     */
    private static Map<String, Object> params(String orderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("token", "tok-1");
        params.put("orderStatus", 4);
        params.put("businessId", 260);
        return params;
    }

    private Fragment find(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Reads the title from whichever marquee child is showing at the moment.
     */
    private static String loopTitle(VerticalMarquee marquee) {
        return ((TextView) marquee.getCurrentView().findViewById(R.id.loop_title)).getText().toString();
    }

    /**
     * Collects the text of the root and all descendant TextViews depth-first, so checks can use
     * contains without knowing the layout.
     */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Tries up to 500 rounds of a 20 ms sleep plus a main-looper idle, about ten seconds plus idle
     * time, then evaluates the condition once more so a timeout fails as an assertion.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
