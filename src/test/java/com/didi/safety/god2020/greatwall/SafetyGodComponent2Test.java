/*
 * Runs the 2020 card capture as a host procedure would, with no WebView. SafetyGodComponent2 gets
 * its arguments in a Bundle along with a listener, and resuming it leads through
 * PermissionActivity to CardDetectionAct2. Leaving that page must call the listener with
 * THIRD_CODE. setUp and tearDown prepare and clear the debuggable app, back camera, seeded
 * SafetyGateway and static overrides the capture uses.
 */
package com.didi.safety.god2020.greatwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.hardware.Camera;
import android.os.Bundle;

import com.didi.greatwall.protocol.ComponentListener;
import com.didi.safety.god.http.SafetyHttp;
import com.didi.safety.god.permission.PermissionActivity;
import com.didi.safety.god2020.ui.CardDetectionAct2;
import com.didichuxing.dfbasesdk.algomodel.AlgoModelTaskManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import localserver.SafetyGateway;

/**
 * The 2020 card capture as the host's procedure (SafetyGodComponent2): resuming it opens the
 * capture, and leaving the capture answers the host's listener with the cancel event.
 */
@RunWith(RobolectricTestRunner.class)
public class SafetyGodComponent2Test {

    private SafetyGateway gateway;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // a debug build: only there does debugEnv name the gateway
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        gateway = new SafetyGateway();
        gateway.cards("S", new JSONObject().put("cardName", "S1").put("cardImgDesc", "身份证人像面")
                .put("picAutoDect", 1).put("guidePageSwitch", false));
        gateway.person("keeper-1", Collections.singletonMap("id_no", "110101199001011234"));
        AlgoModelTaskManager.serverBase = gateway.baseUrl();
    }

    @After
    public void tearDown() {
        gateway.stop();
        AlgoModelTaskManager.serverBase = null;
        SafetyHttp.baseUrlOverride = null;
        SafetyHttp.setEnabled(false);
    }

    /**
     * Idles the main looper before each look so a start posted to it is recorded, then sleeps 20
     * ms. It makes up to 200 tries, about four seconds, before failing.
     */
    private <T extends Activity> T next(Class<T> type) throws Exception {
        Intent intent = null;
        for (int i = 0; i < 200 && intent == null; i++) {
            ShadowLooper.idleMainLooper();
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) {
                Thread.sleep(20);
            }
        }
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void leavingTheCaptureAnswersTheHostWithTheCancelEvent() throws Exception {
        // A one-element array lets the anonymous listener write the event. -1 means no event yet,
        // and any event name of zero or more ends the wait below.
        final int[] event = {-1};
        // The values the bridge call passes as JSON, here as Bundle entries: cards "S" names the
        // seeded group and debugEnv the gateway.
        Bundle args = new Bundle();
        args.putString("keeperId", "keeper-1");
        args.putInt("bizCode", 7);
        args.putString("token", "t-1");
        args.putString("cards", "S");
        args.putBoolean("debug", true);
        args.putString("debugEnv", gateway.baseUrl());
        SafetyGodComponent2 component = new SafetyGodComponent2();
        component.onCreate(app, args, new ComponentListener() {
            @Override
            public void onEvent(int eventName, JSONObject obj) {
                event[0] = eventName;
            }
        });
        // Called after onCreate, in the order a host calls them; the activities it leads to are
        // read below.
        component.onResume();

        next(PermissionActivity.class);
        CardDetectionAct2 act = next(CardDetectionAct2.class);
        // Up to 300 tries, 20 ms apart, for the page to hold its card list before backing out.
        for (int i = 0; i < 300 && act.cards == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Back opens the exit dialog; its cancel button, clicked next, leaves the capture.
        act.onBackPressed();
        ShadowLooper.idleMainLooper();
        act.getFragmentManager().findFragmentByTag("showCancelDetectionDialog")
                .getView().findViewById(com.didi.safety.god.R.id.cancel).performClick();
        // Waits up to about six seconds for the listener to be called.
        for (int i = 0; i < 300 && event[0] < 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(ComponentListener.THIRD_CODE, event[0]);
    }
}
