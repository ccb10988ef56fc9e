/*
 * Runs one car-face capture session. onCreate builds the page, checks the guide and the camera,
 * then starts the back-camera preview. onPreviewFrame passes each frame to the detector along with
 * the latest detect region from the alignment callback. PageCallback turns detector events into
 * hint text and keeps each frame's values and the best picture, and its onFinish hands the
 * pictures to upload on the UI thread. verifyCallback ends the session through finishWith, the
 * same path the cancel button and back key use, and the finished flag limits that to once.
 */
package com.didichuxing.carface.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.didi.sec.algo.AlphaCarFace;
import com.didi.sec.algo.AlphaCarFaceConfig;
import com.didi.sec.algo.CallbackAdapter;
import com.didi.sec.mark.Watermark;
import com.didichuxing.carface.DiCarFaceManage;
import com.didichuxing.carface.DiCarFaceResult;
import com.didichuxing.carface.dialog.AbsDialog;
import com.didichuxing.carface.dialog.IDialogClickListener;
import com.didichuxing.carface.dialog.InternetErrorDialog;
import com.didichuxing.carface.http.data.GuideResult;
import com.didichuxing.carface.http.data.VerifyResult;
import com.didichuxing.carface.report.LogReport;
import com.didichuxing.carface.toolkit.CarFaceWrapper;
import com.didichuxing.carface.toolkit.GlSurfaceViewUtils;
import com.didichuxing.carface.toolkit.MarkPicProcessor;
import com.didichuxing.carface.toolkit.StatisticsCallback;
import com.didichuxing.carface.view.DiCarfaceMaskView;
import com.didichuxing.dfbasesdk.camera.ICamera;
import com.didichuxing.dfbasesdk.data.NewBaseResult;
import com.didichuxing.dfbasesdk.http.AbsRpcCallback;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Queue;

/**
 * The car-face capture page: the back camera's preview behind the mask, every frame handed to the
 * detector (AlphaCarFace) with the mask's window as its region, the hints of the detector shown,
 * and at the end the pictures uploaded (VerifyHelper); the verdict ends the check. Backing out
 * ends it with code 102.
 */
public class DiCarFaceActivity extends FragmentActivity implements Camera.PreviewCallback {

    /**
     * Intent key under which launch stores the serialized GuideResult and onCreate reads it back.
     */
    public static final String EXTRA_GUIDE = "carface_guide";
    public static final int PREVIEW_WIDTH = 640;
    public static final int PREVIEW_HEIGHT = 480;

    public GuideResult guideResult;
    public GLSurfaceView preview;
    public DiCarfaceMaskView mask;
    public TextView hint;
    public ICamera camera;
    public AlphaCarFace carFace;
    public Watermark watermark;
    public VerifyHelper verifyHelper;
    /**
     * Written by the alignment callback and read on the camera callback thread; volatile so each
     * frame sees the newest region. While it is still null, frames go to the detector with an
     * all-zero rectangle.
     */
    public volatile GlSurfaceViewUtils.IDetectRect.DetectRegion region;
    /**
     * Latest raw preview buffer, kept so an upload with no best picture can still send the last
     * frame as a JPEG.
     */
    public volatile byte[] lastFrame;
    /**
     * Values from the detector's latest onFrame; read only when building the timeout JSON.
     */
    public volatile float[] lastInfo;
    /**
     * Counts frames handed to the detector; upload records it as the total frame count.
     */
    public int frameCount;
    /**
     * Set by finishWith; once true, frames are dropped, upload returns at once and later
     * finishWith calls do nothing.
     */
    public boolean finished;

    public static void launch(Context context, GuideResult guideResult) {
        Intent intent = new Intent(context, DiCarFaceActivity.class);
        // A context that is not an Activity has no task to start into, so startActivity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_GUIDE, guideResult);
        context.startActivity(intent);
    }

    /** The id card the session was opened for, from the guide; null when it named none. */
    public GuideResult.IdCardInfo getIdCardInfo() {
        return guideResult != null ? guideResult.idCardInfo : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guideResult = (GuideResult) getIntent().getSerializableExtra(EXTRA_GUIDE);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        preview = new GLSurfaceView(this);
        root.addView(preview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mask = new DiCarfaceMaskView(this);
        root.addView(mask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        hint = new TextView(this);
        hint.setTextColor(Color.WHITE);
        hint.setTextSize(18);
        hint.setGravity(Gravity.CENTER);
        hint.setText("请将车头放入框内");
        FrameLayout.LayoutParams hintParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        hintParams.bottomMargin = 160;
        root.addView(hint, hintParams);
        TextView close = new TextView(this);
        close.setText("取消");
        close.setTextColor(Color.WHITE);
        close.setTextSize(16);
        close.setPadding(32, 48, 32, 32);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(DiCarFaceResult.fromCode(DiCarFaceResult.CODE_CANCEL));
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        // The content view is already set, so the page has a layout while it closes with the
        // params code; camera and detector are never created here, and carFace stays null.
        if (guideResult == null) {
            finishWith(DiCarFaceResult.fromCode(DiCarFaceResult.CODE_PARAMS));
            return;
        }
        verifyHelper = new VerifyHelper(this);
        // Watermark and detector are lifecycle observers, so they receive this activity's
        // lifecycle events.
        watermark = new Watermark(this);
        getLifecycle().addObserver(watermark);
        // The detector gets its callbacks through CarFaceWrapper, built from a list that holds
        // PageCallback and StatisticsCallback.
        AlphaCarFaceConfig config = new AlphaCarFaceConfig(new CarFaceWrapper(
                Arrays.<AlphaCarFaceConfig.Callback>asList(new PageCallback(), new StatisticsCallback())));
        carFace = new AlphaCarFace(config);
        getLifecycle().addObserver(carFace);

        // Asks for a 640x480 preview; onPreviewFrame reads the actual size back from camera
        // instead of using these constants.
        camera = new ICamera(PREVIEW_WIDTH, PREVIEW_HEIGHT);
        // If the back camera cannot be opened, the session ends with CODE_NO_CAMERA; the detector
        // already exists, so finishWith exits it.
        if (!camera.open(Camera.CameraInfo.CAMERA_FACING_BACK)) {
            finishWith(DiCarFaceResult.fromCode(DiCarFaceResult.CODE_NO_CAMERA));
            return;
        }
        verifyHelper.markOpenCameraTime();
        LogReport.getInstance().log("4");
        // Fits preview and mask to the camera and reports the mask's detect window; until this
        // callback runs, region stays null.
        GlSurfaceViewUtils.alignSurfaceView(this, camera, preview, mask, guideResult, new GlSurfaceViewUtils.IDetectRect() {
            @Override
            public void onDetectRegion(@NonNull DetectRegion detectRegion) {
                region = detectRegion;
            }
        });
        // Preview starts last, after the region callback is registered; from here frames arrive in
        // onPreviewFrame.
        camera.startPreview(this);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // Frames that arrive after finishWith, or when the detector was never created, are
        // ignored.
        if (finished || carFace == null) {
            return;
        }
        frameCount++;
        lastFrame = data;
        // The volatile field is read once, so all four edges come from the same region even if the
        // callback replaces it meanwhile.
        GlSurfaceViewUtils.IDetectRect.DetectRegion r = region;
        carFace.onPreviewFrame(data, camera.getPreviewWidth(), camera.getPreviewHeight(),
                r != null ? r.left : 0, r != null ? r.top : 0, r != null ? r.right : 0, r != null ? r.bottom : 0,
                camera.getOrientation(), false);
    }

    /**
     * Maps a detector error code to hint text. Codes with no case, such as 0 or 5, fall back to
     * the same default prompt the page starts with.
     */
    public static String hintOf(int code) {
        switch (code) {
            case 1:
                return "光线太暗，请到明亮处";
            case 2:
                return "光线太亮，请避开强光";
            case 3:
                return "请离车远一些";
            case 4:
                return "请离车近一些";
            case 6:
                return "请露出车牌";
            case 7:
                return "请将车头完整放入框内";
            case 8:
                return "请对准车牌";
            default:
                return "请将车头放入框内";
        }
    }

    /**
     * Detector callbacks do not run on the UI thread, so text changes are posted to it.
     */
    private void showHint(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hint.setText(text);
            }
        });
    }

    /** Hears the detector (on its thread). */
    private class PageCallback extends CallbackAdapter {

        /**
         * The array holds 17 entries: status as a float, four edges of location, four of carLoc,
         * then the eight scores in parameter order. A fresh array each time means a reader of the
         * volatile lastInfo never sees a half-filled one.
         */
        @Override
        public void onFrame(long timestamp, int status, RectF location, RectF carLoc, float carObjectConfidence,
                            float carConfidence, float eyeDistance, float mcWidthMiniRatio, float faceSharpness,
                            float score, float trainMin, float trainMax) {
            // The frame's values in the detector's order, for the timeout upload.
            lastInfo = new float[]{status, location.left, location.top, location.right, location.bottom,
                    carLoc.left, carLoc.top, carLoc.right, carLoc.bottom, carObjectConfidence,
                    carConfidence, eyeDistance, mcWidthMiniRatio, faceSharpness, score, trainMin, trainMax};
        }

        @Override
        public void onError(int code) {
            showHint(hintOf(code));
        }

        /**
         * Confirms straight away after switching the hint to hold still; no user input is awaited.
         */
        @Override
        public void onSuccess(AlphaCarFaceConfig.ISuccessCallback iSuccessCallback) {
            showHint("请保持不动");
            iSuccessCallback.onConfirm();
        }

        /**
         * Only changes the hint; iSuccessCallback is not called here.
         */
        @Override
        public void onDistance(float distance, AlphaCarFaceConfig.ISuccessCallback iSuccessCallback) {
            showHint("请拿稳手机");
        }

        /**
         * Stores the best picture in verifyHelper and marks the time shooting finished.
         */
        @Override
        public void onBestPicture(Picture bestPic) {
            verifyHelper.setImgBeforeRecord(bestPic);
            verifyHelper.markFinishShootTime();
            LogReport.getInstance().log("5");
        }

        /**
         * upload runs on the UI thread, the same thread where finishWith is called from the click,
         * back key and dialog handlers.
         */
        @Override
        public void onFinish(final Picture picture, final Queue<Picture> queue) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    upload(picture, queue);
                }
            });
        }
    }

    /**
     * With best null, the last raw frame and last frame values go out as a timeout upload.
     * Otherwise the best JPEG, its watermarked form and the encoded clearest pictures go to
     * uploadVerify. Both paths report to verifyCallback.
     */
    public void upload(AlphaCarFaceConfig.Callback.Picture best, Queue<AlphaCarFaceConfig.Callback.Picture> clearest) {
        if (finished) {
            return;
        }
        showHint("正在验证…");
        // Recorded before the paths split, so both uploads carry the total frame count.
        verifyHelper.setTotalFrames(frameCount);
        LogReport.getInstance().log("6", Collections.<String, Object>singletonMap("best", best != null));
        if (best == null) {
            // Either part is null when no frame or no onFrame has arrived yet, and uploadTimeout
            // then receives null for it.
            byte[] frame = lastFrame;
            verifyHelper.uploadTimeout(frame != null ? verifyHelper.yuvToJpeg(frame) : null,
                    lastInfo != null ? verifyHelper.buildTimeoutJson(lastInfo, "车头") : null, verifyCallback);
            return;
        }
        byte[] bestJpeg = verifyHelper.pictureToJpeg(best);
        // The watermark pass runs on bestJpeg through the page's Watermark; its status and data
        // are uploaded next to the plain best JPEG.
        MarkPicProcessor.Result mark = MarkPicProcessor.processWatermark(this, 0, bestJpeg, new MarkPicProcessor.MarkListener() {
            @Override
            public int markPixels(byte[] originData, int width, int height, byte[] alphaData, int faceSize) {
                return watermark.addWaterMark(originData, width, height, alphaData, faceSize);
            }
        });
        Map<String, byte[]> suspects = verifyHelper.encodeSuspectImages(clearest);
        verifyHelper.uploadVerify(null, null, bestJpeg, mark.status, mark.data, suspects, null, "", 0, "",
                verifyHelper.buildResultJson(best, clearest), verifyCallback);
    }

    /**
     * Created with the activity, so both upload paths share this one callback.
     */
    public final AbsRpcCallback<NewBaseResult<VerifyResult>, VerifyResult> verifyCallback =
            new AbsRpcCallback<NewBaseResult<VerifyResult>, VerifyResult>() {
        @Override
        public void onSuccess(VerifyResult result, int code, String message) {
            LogReport.getInstance().log("7", Collections.<String, Object>singletonMap("code", result.code));
            // The server's own code and message become the session result.
            finishWith(DiCarFaceResult.fromCodeAndMessage(result.code, result.message));
        }

        @Override
        public void onFailure(int statusCode, String errorMsg) {
            LogReport.getInstance().log("7", Collections.<String, Object>singletonMap("code", statusCode));
            // If the page is already closing, no dialog is shown and the session ends with
            // CODE_NETWORK at once. Otherwise the session ends with the same code when the user
            // taps the dialog.
            if (isFinishing()) {
                finishWith(DiCarFaceResult.fromCode(DiCarFaceResult.CODE_NETWORK));
                return;
            }
            InternetErrorDialog dialog = new InternetErrorDialog();
            dialog.setClickListener(new IDialogClickListener() {
                @Override
                public void onClick(AbsDialog d) {
                    // dismissAllowingStateLoss does not throw if the activity's state has already
                    // been saved.
                    d.dismissAllowingStateLoss();
                    finishWith(DiCarFaceResult.fromCode(DiCarFaceResult.CODE_NETWORK));
                }
            });
            dialog.show(getSupportFragmentManager(), "internet_error");
        }
    };

    @Override
    public void onBackPressed() {
        finishWith(DiCarFaceResult.fromCode(DiCarFaceResult.CODE_CANCEL));
    }

    /** Ends the check once: the result goes to the host and the page closes. */
    public void finishWith(DiCarFaceResult result) {
        // The first caller decides the result: cancel, back, the verdict or a network error may
        // each arrive, and later calls return here.
        if (finished) {
            return;
        }
        finished = true;
        if (carFace != null) {
            // The detector is exited before the result is reported; carFace is null when the guide
            // was missing.
            carFace.exit();
        }
        // The host receives the result through DiCarFaceManage before the activity finishes.
        DiCarFaceManage.getInstance().onFinish(result);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The camera is closed here rather than in finishWith, so it is released however the page
        // is destroyed. camera is null when the guide was missing.
        super.onDestroy();
        if (camera != null) {
            camera.close();
        }
    }
}
