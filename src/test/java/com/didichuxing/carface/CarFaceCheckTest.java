/*
 * Drives the car-face check end to end under Robolectric against a local SafetyGateway. setUp
 * grants the camera permission, registers a back camera and points the model download at the
 * gateway. The first test then starts the host component and walks through the pages it launches.
 * The helper next pumps the main looper until an activity is started, then builds it. waitFor
 * repeats a check while feeding the camera a synthetic frame from carFrame, until the gateway
 * holds the upload and the listener has heard. The second test calls the quality check directly
 * with a hand-built statistics array.
 */
package com.didichuxing.carface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;

import com.didi.greatwall.protocol.ComponentListener;
import com.didi.sec.algo.AlphaCarFaceConfig;
import com.didi.sec.algo.qualified.QualifiedManage;
import com.didichuxing.carface.act.DiCarFaceActivity;
import com.didichuxing.carface.act.PermissionActivity;
import com.didichuxing.carface.greatwall.CarFaceComponentImpl;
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

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import localserver.SafetyGateway;

/**
 * The car-face procedure as the host runs it (CarFaceComponentImpl): the model is fetched, the
 * guide opens the capture page, the camera frames with a car are checked, the pictures are
 * uploaded and the verdict and the report reach the host.
 */
@RunWith(RobolectricTestRunner.class)
public class CarFaceCheckTest {

    private SafetyGateway gateway;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted up front so the shadow application answers the capture page's camera permission
        // check as granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // ShadowCamera reports no cameras until one is added; camera id 0 is declared back-facing
        // with orientation 90, which is why carFrame speaks of the frame turned upright.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        gateway = new SafetyGateway();
        gateway.carSession("car-1", "110101199001011234");
        // serverBase is a static field, so it is set here and cleared in tearDown to keep other
        // tests off this gateway.
        AlgoModelTaskManager.serverBase = gateway.baseUrl();
    }

    @After
    public void tearDown() {
        gateway.stop();
        AlgoModelTaskManager.serverBase = null;
    }

    /**
     * Polls up to 300 times, idling the main looper and sleeping 20 ms between tries, so it waits
     * roughly 6 seconds for the next started activity. It then checks the class and builds that
     * activity from the launching intent, so the extras the flow put in are seen.
     */
    private <T extends Activity> T next(Class<T> type) throws Exception {
        Intent intent = null;
        for (int i = 0; i < 300 && intent == null; i++) {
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

    /**
     * Runs up to 400 rounds of idle, check, optional action and a 25 ms sleep. The action runs
     * only after a failed check, so a condition already true never triggers it; a null action just
     * waits.
     */
    private static void waitFor(Callable<Boolean> condition, Runnable each) throws Exception {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (each != null) {
                each.run();
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /**
     * A 640x480 NV21 frame: grey background, a striped car, and a bright plate in the part of the
     * car that is its lower half once the frame is turned upright.
     */
    private static byte[] carFrame() {
        int w = 640;
        int h = 480;
        // NV21 layout: w*h luma bytes followed by w*h/2 interleaved chroma bytes, here 307200 +
        // 153600 = 460800 bytes.
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, 0, w * h, (byte) 70);
        // Chroma 128 carries no colour, so only the luma plane holds the picture.
        Arrays.fill(frame, w * h, frame.length, (byte) 128);
        for (int y = 160; y < 330; y++) {
            for (int x = 110; x < 300; x++) {
                // The plate rectangle x 250..284, y 210..279 lies inside the car box x 110..299, y
                // 160..329.
                boolean plate = x >= 250 && x < 285 && y >= 210 && y < 280;
                // Car rows switch between luma 130 and 190 every two rows through (y/2)%2, giving
                // stripes; the plate at 240 is brighter than both stripes and the background at
                // 70.
                frame[y * w + x] = (byte) (plate ? 240 : ((y / 2) % 2 == 0 ? 130 : 190));
            }
        }
        return frame;
    }

    @Test
    public void aCarInFrontOfTheCameraIsUploadedAndThePassReachesTheHost() throws Exception {
        // Slot 0 receives the event code and slot 1 its JSON payload; an array lets the anonymous
        // listener write to them.
        final Object[] event = new Object[2];
        Bundle args = new Bundle();
        args.putBoolean("debug", true);
        args.putString("debugEnv", gateway.baseUrl());
        args.putString("sessionId", "car-1");
        args.putString("token", "t-1");
        args.putString("data", "{\"userId\":\"u-7\"}");
        CarFaceComponentImpl component = new CarFaceComponentImpl();
        component.onCreate(app, args, new ComponentListener() {
            @Override
            public void onEvent(int eventName, JSONObject obj) {
                event[0] = eventName;
                event[1] = obj;
            }
        });
        component.onResume();

        next(PermissionActivity.class);
        final DiCarFaceActivity page = next(DiCarFaceActivity.class);
        assertEquals("110101199001011234", page.getIdCardInfo().getIdCard());
        final Camera camera = page.camera.camera;
        final byte[] frame = carFrame();
        // Each failed round pushes the same frame through the shadow camera's preview callback;
        // the loop ends once the gateway holds an upload for session car-1 and the listener has
        // fired.
        waitFor(() -> gateway.carUpload("car-1") != null && event[0] != null,
                () -> shadowOf(camera).invokePreviewCallback(frame));

        Map<String, byte[]> upload = gateway.carUpload("car-1");
        assertTrue(upload.get("bestImg").length > 0);
        assertTrue(upload.containsKey("suspectImg1"));
        assertEquals(ComponentListener.FIRST_CODE, event[0]);
        assertEquals(0, ((JSONObject) event[1]).getInt("code"));
        assertTrue(page.isFinishing());
        // The report is matched in two forms, with the quotes around 49 either escaped, as inside
        // a JSON string, or plain; no per-round action is needed.
        waitFor(() -> gateway.events().toString().contains("\\\"49\\\"") || gateway.events().toString().contains("\"49\""), null);
    }

    @Test
    public void aPlateScoreBelowTheConfiguredMinimumIsReportedAsUnqualified() {
        AlphaCarFaceConfig config = new AlphaCarFaceConfig(null);
        // Only index 15 is set below minPlateScore (0.2 against 0.5), while indices 12 and 13 sit
        // exactly at 0.5; check is expected to return 8.
        config.minPlateScore = 0.5f;
        float[] stats = new float[18];
        stats[12] = 0.5f;
        stats[13] = 0.5f;
        stats[15] = 0.2f;
        assertEquals(8, new QualifiedManage(config).check(stats));
    }
}
