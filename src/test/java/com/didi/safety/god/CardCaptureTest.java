/*
 * Drives the card capture end to end under Robolectric, from a page's bridge call to the answer
 * loaded back into its WebView. setUp makes the app debuggable, grants the camera and gives
 * Robolectric one back camera. It starts the local SafetyGateway seeded with card group "S" and
 * person "keeper-1", points the algorithm model server at it, and loads an allowed page in a
 * Fusion WebView. callPage hands the page a bridge URL; next and waitFor then poll the main looper
 * with short sleeps while the flow moves through background work and new activities.
 */
package com.didi.safety.god;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.didi.onehybrid.FusionBusinessSetting;
import com.didi.onehybrid.FusionEngine;
import com.didi.onehybrid.FusionSettingEngine;
import com.didi.onehybrid.android.factory.FusionWebViewFactory;
import com.didi.onehybrid.business.assemble.WebAssembler;
import com.didi.safety.god.http.SafetyHttp;
import com.didi.safety.god.manager.SafetyGod;
import com.didi.safety.god.ui.CardDetectionActivity;
import com.didi.safety.god.ui.GLSurfaceRecorder2;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.Map;

import localserver.SafetyGateway;

/**
 * A page's bridge call (SafetyGodModule) opens the card capture against the local gateway: the
 * camera frames are checked, the card is uploaded and the OCR answer reaches the page; backing out
 * of the 2020 page answers the cancel code.
 */
@RunWith(RobolectricTestRunner.class)
public class CardCaptureTest {

    private SafetyGateway gateway;
    private Application app;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // a debug build: only there does debugEnv name the gateway
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Robolectric reports no cameras until one is added; this registers a back-facing camera
        // at index 0 for the capture page to open.
        ShadowCamera.addCameraInfo(0, info);

        gateway = new SafetyGateway();
        // Card group "S" holds one card, "S1"; the upload is later looked up under this card name.
        gateway.cards("S", new JSONObject().put("cardName", "S1").put("cardImgDesc", "身份证人像面")
                .put("picAutoDect", 1).put("guidePageSwitch", false));
        // The OCR answer must carry this id number, which shows it came from the gateway.
        gateway.person("keeper-1", Collections.singletonMap("id_no", "110101199001011234"));
        // A static field, cleared again in tearDown so later tests are not pointed at a stopped
        // server.
        AlgoModelTaskManager.serverBase = gateway.baseUrl();

        FusionEngine.init(app, new FusionSettingEngine.Builder().setBusinessSetting(new FusionBusinessSetting() {
            @Override
            public boolean isAllowedUrl(Context context, String url) {
                return "pages.example.com".equals(url.contains("://") ? Uri.parse(url).getHost() : url);
            }
        }).build());
        // the app's own registration of the bridge module
        SafetyGod.init(app, null);
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The page is built as a host app would build it: a Fusion WebView inside a full-size
        // FrameLayout, loading the allowed URL. The WebView is kept so the test can send it bridge
        // calls and read what it loads.
        WebAssembler assembler = new WebAssembler.Builder(page).webViewFactory(new FusionWebViewFactory())
                .parent(new FrameLayout(page), new ViewGroup.LayoutParams(-1, -1)).build();
        assembler.loadUrl("https://pages.example.com/card.html");
        webView = (WebView) assembler.getWebView().getView();
    }

    @After
    public void tearDown() {
        gateway.stop();
        AlgoModelTaskManager.serverBase = null;
        // Both SafetyHttp values are static, and tearDown resets them even when the test failed
        // midway.
        SafetyHttp.baseUrlOverride = null;
        SafetyHttp.setEnabled(false);
    }

    private void callPage(String method, int callbackId) throws Exception {
        // debug true with debugEnv naming the gateway points the capture's requests there, which
        // only a debug build honours, hence the flag in setUp. cardArray "S" selects the seeded
        // group.
        JSONObject params = new JSONObject().put("keeperId", "keeper-1").put("cardArray", "S")
                .put("token", "t-1").put("bizCode", 7).put("debug", true).put("debugEnv", gateway.baseUrl());
        // The arguments are a one-element JSON array, URI-encoded. callback_id becomes the first
        // argument of the Fusion.callbackJS call the tests wait for, and origin must pass
        // isAllowedUrl.
        String call = "fusion://invokeNative?module=SafetyGodModule&method=" + method + "&arguments="
                + Uri.encode("[" + params + "]") + "&callback_id=" + callbackId + "&origin=pages.example.com";
        // The URL goes to the WebView's client as a page navigation would send it; idling then
        // runs what the bridge posted to the main thread.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, call);
        ShadowLooper.idleMainLooper();
    }

    /** Runs the next started activity (PermissionActivity, then the capture page) and returns it. */
    private <T extends Activity> ActivityController<T> next(Class<T> type) throws Exception {
        // Polls up to 200 times, 20 ms apart (about four seconds), because the next activity may
        // be started only after background work. The looper is idled between tries so posted
        // starts can run.
        Intent intent = null;
        for (int i = 0; i < 200 && intent == null; i++) {
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
        }
        assertNotNull("no activity started", intent);
        // Checking the class here makes an unexpected page fail with a clear message instead of at
        // a later cast.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Tries up to 300 times, 20 ms apart (about six seconds), idling the main looper before each
     * check so results posted to it are seen.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** A dark frame with a bright striped card in the middle (NV21). */
    public static byte[] cardFrame(int w, int h) {
        // The buffer is NV21: w*h luma bytes, then w*h/2 interleaved chroma bytes set to the
        // neutral 128. Luma is 30 outside the card; rows h/4 to 3h/4 and columns w/5 to 4w/5
        // alternate 210 and 170 every four columns. For 640×480 that is 460800 bytes, card rows
        // 120 to 359 and columns 128 to 511, with columns 128–131 at 210 and 132–135 at 170.
        byte[] frame = new byte[w * h * 3 / 2];
        java.util.Arrays.fill(frame, 0, w * h, (byte) 30);
        java.util.Arrays.fill(frame, w * h, frame.length, (byte) 128);
        for (int y = h / 4; y < h * 3 / 4; y++) {
            for (int x = w / 5; x < w * 4 / 5; x++) {
                frame[y * w + x] = (byte) (((x / 4) % 2 == 0) ? 210 : 170);
            }
        }
        return frame;
    }

    @Test
    public void capturedCardIsUploadedAndTheOcrAnswerReturnsToThePage() throws Exception {
        callPage("openCardOcr", 5);
        next(com.didi.safety.god.permission.PermissionActivity.class);
        final CardDetectionActivity act = next(CardDetectionActivity.class).get();
        // The recorder and its camera appear only after the page has started, so the test waits
        // for both before feeding frames.
        waitFor(() -> act.recorder != null && ((GLSurfaceRecorder2) act.recorder).camera != null);

        GLSurfaceRecorder2 recorder = (GLSurfaceRecorder2) act.recorder;
        Camera camera = recorder.camera;
        // an empty frame is no card: nothing is taken
        byte[] empty = new byte[recorder.previewWidth * recorder.previewHeight * 3 / 2];
        shadowOf(camera).invokePreviewCallback(empty);
        assertTrue(recorder.detecting);
        byte[] frame = cardFrame(recorder.previewWidth, recorder.previewHeight);
        // The same card frame is fed three times through the camera's preview callback; after
        // idling, the confirmation page's button must be present.
        for (int i = 0; i < 3; i++) {
            shadowOf(camera).invokePreviewCallback(frame);
        }
        ShadowLooper.idleMainLooper();
        View confirm = act.findViewById(com.didi.safety.god.R.id.confirm_btn);
        assertNotNull("confirmation page not shown", confirm);
        confirm.performClick();

        // The answer arrives as a javascript: URL calling Fusion.callbackJS with id 5; it must
        // carry code 100000 and the gateway's id number.
        waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null
                && shadowOf(webView).getLastLoadedUrl().startsWith("javascript:Fusion.callbackJS('5'"));
        String answer = shadowOf(webView).getLastLoadedUrl();
        assertTrue(answer, answer.contains("\"code\":100000"));
        assertTrue(answer, answer.contains("110101199001011234"));
        // The gateway keeps the upload by person and card name; its img1 part must hold image
        // bytes.
        Map<String, byte[]> upload = gateway.upload("keeper-1", "S1");
        assertNotNull(upload);
        assertTrue(upload.get("img1").length > 0);
        assertTrue(act.isFinishing());
    }

    @Test
    public void backingOutOfThe2020PageAnswersTheCancelCode() throws Exception {
        callPage("openCardOcr2", 6);
        next(com.didi.safety.god.permission.PermissionActivity.class);
        final CardDetectionAct2 act = next(CardDetectionAct2.class).get();
        // Waits until the 2020 page holds its card list before backing out.
        waitFor(() -> act.cards != null);

        // Back shows the exit dialog in the framework fragment manager under the tag
        // "showCancelDetectionDialog"; idling lets that transaction commit before the lookup.
        act.onBackPressed();
        ShadowLooper.idleMainLooper();
        // the exit dialog's second button leaves the capture
        View exit = act.getFragmentManager().findFragmentByTag("showCancelDetectionDialog")
                .getView().findViewById(com.didi.safety.god.R.id.cancel);
        exit.performClick();
        // Callback id 6 matches the one passed to callPage.
        waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null
                && shadowOf(webView).getLastLoadedUrl().startsWith("javascript:Fusion.callbackJS('6'"));
        assertTrue(shadowOf(webView).getLastLoadedUrl(), shadowOf(webView).getLastLoadedUrl().contains("\"code\":100"));
        assertTrue(act.isFinishing());
    }
}
