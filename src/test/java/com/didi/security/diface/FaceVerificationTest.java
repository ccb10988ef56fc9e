package com.didi.security.diface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.CollectResult;
import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.business.detect.DetectActivity;
import com.didi.safety.onesdk.business.guide.GuideActivity;
import com.didi.safety.onesdk.manager.DetectProcess;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.security.diface.appeal.activity.AppealResultAct;
import com.didi.security.diface.protocol.SignFaceAgreementAct;
import com.didi.security.diface.utils.ConUtil;
import com.didi.security.onesdk.AccessSecurity;
import com.didichuxing.dfbasesdk.algomodel.AlgoModelTaskManager;
import com.didichuxing.dfbasesdk.http.MultiSerializerForAccessSecurity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import localserver.FaceServer;

/** Face verification as a caller starts it (AccessSecurity.launch), against the local face server. */
@RunWith(RobolectricTestRunner.class)
public class FaceVerificationTest {

    private FaceServer server;
    private final AtomicReference<CollectResult> result = new AtomicReference<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new FaceServer();
        AlgoModelTaskManager.serverBase = server.url();
        app = RuntimeEnvironment.getApplication();
        AccessSecurity.initialize(app);
        // The SDK keeps its context for the process; each test runs in a new application.
        OneSdkManager.init(app);
    }

    @After
    public void tearDown() {
        AccessSecurity.cancelCurrentSession();
        shadowOf(Looper.getMainLooper()).idle();
        AlgoModelTaskManager.serverBase = null;
        server.stop();
    }

    private void launch(String token) {
        OneSdkParam param = new OneSdkParam.ParamBuilder()
                .setBizType(BIZ_TYPE.TYPE_FACE)
                .setBizCode(20001)
                .setOneId("face-session-" + token)
                .setToken(token)
                .setHost(server.url())
                .build();
        AccessSecurity.launch(param, r -> result.set(r));
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; server saw " + server.requests()
                        + (result.get() != null ? ", session ended with " + result.get().code + " " + result.get().message : ""));
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The next page the flow started, once it is of type page. */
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
     * An unsigned user sees the agreement; once signed, the guide asks for Face++ liveness, whose
     * licence the local licence service refuses: the caller gets 700208.
     */
    @Test
    public void agreementThenRefusedFaceLicenceEndsWith700208() throws Exception {
        server.registerUser("tok-fpp", new FaceServer.User("张三", ConUtil.ALIVE_PLAN_FPP_V5, true, false));
        launch("tok-fpp");

        Intent agreement = waitForPage(SignFaceAgreementAct.class);
        Robolectric.buildActivity(SignFaceAgreementAct.class, agreement).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.btn_agreement_agree).performClick();

        waitFor(() -> result.get() != null);
        assertEquals(OneSdkError.ERROR_700208.code, result.get().code);
        assertTrue(server.user("tok-fpp").signed);
        assertTrue(server.requests().contains("dd_face_faceplus_sdk_auth"));
    }

    /** A guide asking the user to appeal first opens the appeal notice, the user's name highlighted. */
    @Test
    public void guideAskingForAnAppealOpensTheAppealNotice() throws Exception {
        FaceServer.User user = new FaceServer.User("孙七", ConUtil.ALIVE_PLAN_BASIC, true, true);
        user.mustAppeal = true;
        server.registerUser("tok-must-appeal", user);
        launch("tok-must-appeal");

        Intent notice = waitForPage(AppealResultAct.class);
        assertArrayEquals(new String[]{"孙七"}, notice.getStringArrayExtra("highlightKeys"));
    }

    /** A signed user on the in-house liveness gets the guide page, and its start opens the liveness page. */
    @Test
    public void guideStartOpensLivenessPage() throws Exception {
        server.registerUser("tok-basic", new FaceServer.User("李四", ConUtil.ALIVE_PLAN_BASIC, true, true));
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        launch("tok-basic");

        Intent guide = waitForPage(GuideActivity.class);
        Activity guidePage = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        guidePage.findViewById(R.id.start_capture).performClick();

        Intent detect = waitForPage(DetectActivity.class);
        Activity livenessPage = Robolectric.buildActivity(DetectActivity.class, detect).setup().get();
        assertNotNull(livenessPage.findViewById(R.id.onesdk_face_mask_view));
    }

    /**
     * A guide that asks for a one-second clip: the liveness page records the camera's frames into
     * an MP4, the compare's answer sends it to the server and reaches the caller.
     */
    @Test
    public void guideAskingForAClipRecordsItAndUploadsItWithTheCompare() throws Exception {
        FaceServer.User user = new FaceServer.User("赵六", ConUtil.ALIVE_PLAN_BASIC, true, true);
        user.videoSeconds = 1;
        user.face = jpeg();
        server.registerUser("tok-clip", user);
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        launch("tok-clip");
        Activity guidePage = Robolectric.buildActivity(GuideActivity.class, waitForPage(GuideActivity.class)).setup().get();
        guidePage.findViewById(R.id.start_capture).performClick();
        Robolectric.buildActivity(DetectActivity.class, waitForPage(DetectActivity.class)).setup();

        // Two camera frames: the first opens the clip, the first past its length (the recorder
        // reads the wall clock) closes it. The liveness counts every frame of this build's engine
        // as a face and passes at the 30th, whose upload ends the session (no watermark engine),
        // so no more frames than these are sent.
        final DetectProcess process = OneSdkManager.getDetectProcess();
        assertNotNull("the liveness page records the clip", process.recordCallback);
        final byte[] frame = new byte[64 * 48 * 3 / 2];
        process.onPreviewFrame(frame.clone(), 64, 48);
        Thread.sleep(1100);
        process.onPreviewFrame(frame.clone(), 64, 48);
        assertNull("the clip is closed", process.recordCallback);

        // The compare of the session, sent as the business sends it after a passed liveness.
        Map<String, Object> compare = new HashMap<>();
        compare.put("sessionId", "face-session-tok-clip");
        compare.put("token", "tok-clip");
        compare.put("bizCode", 20001);
        compare.put("bestPic", new MultiSerializerForAccessSecurity.MemJpg(jpeg(), "bestPic"));
        OneSdkManager.getBusinessStrategy().sendCompare(compare);

        waitFor(() -> !server.clips("face-session-tok-clip").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> result.get() != null);
        assertEquals(OneSdkError.ERROR_100000.code, result.get().code);
        List<FaceServer.Clip> clips = server.clips("face-session-tok-clip");
        assertEquals(1, clips.size());
        assertEquals("dd_face_upload_video", clips.get(0).api);
        assertTrue(clips.get(0).fileName.endsWith(".mp4"));
        assertTrue("encoded frames were sent", clips.get(0).data.length > 0);
    }

    private static byte[] jpeg() {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF808080);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
