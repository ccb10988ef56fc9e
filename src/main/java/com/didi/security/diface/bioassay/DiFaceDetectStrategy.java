/*
 * A run starts in onDetectStart, which clears the finished flag and builds one detection helper:
 * Face++ when isFppPlan holds, the in-house one otherwise. onFrameResult then feeds each frame to
 * whichever helper was built. Both helpers report through the same pair of exits, onDetectPassed
 * and quitWithError. These share the finished flag, so only the first outcome of a run takes
 * effect and later frames are dropped. Stage names collected along the way give getStepInfo its
 * text, and the host's event handler turns events 3 and 4 into showing and hiding the action tips.
 */
package com.didi.security.diface.bioassay;

import android.text.TextUtils;

import com.didi.safety.onesdk.FrameCallbackHelper;
import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.business.DetectController;
import com.didi.safety.onesdk.business.detect.BaseDetectPresenter;
import com.didi.safety.onesdk.business.detect.DetectStrategy;
import com.didi.security.diface.fpp.FppDetectHelper;
import com.didi.security.diface.utils.ConUtil;
import com.didichuxing.alphaonesdk.databean.DetectModel;
import com.didichuxing.alphaonesdk.databean.DetectResultBean;
import com.didichuxing.dfbasesdk.utils.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * How the face business detects on its detect page: the front camera, the in-house liveness
 * ({@link DetectHelper}) or, for the Face++ plan, {@link FppDetectHelper}, fed with every analysed
 * frame. A passed liveness keeps its pictures ({@link DiFaceCaptureData}) and uploads them through
 * the business; a failed one ends the session with its error.
 */
public class DiFaceDetectStrategy extends DetectStrategy {

    /** What a passed liveness kept for the compare upload. */
    public static class DiFaceCaptureData {
        /**
         * The lists start empty so the upload never sees null lists. The in-house result keeps
         * this by replacing null lists with new ones; the Face++ submit assigns its lists as
         * given.
         */
        public List<PicWithScore> bestPics = new ArrayList<>();
        public List<PicWithScore> actionPics = new ArrayList<>();
        public List<PicWithScore> envPics = new ArrayList<>();
        /**
         * Only the in-house result sets this; the Face++ path leaves it untouched.
         */
        public PicWithScore smartActionPic;
        /** The Face++ engine's signed result of the liveness (Face++ plan only). */
        public String delta;
    }

    /** Where the liveness sends its page events (3: last stage begins, 4: colour light done). */
    public interface EventHandler {
        void onEvent(int what, Object data);
    }

    /** The page the liveness runs in. */
    public interface Host {
        EventHandler getEventHandler();
    }

    public final DiFaceBusinessStrategy business;
    public final DiFaceGuideResponseResult guideResult;
    public final DiFaceDetectView detectView;
    /**
     * Only one helper is built per start, chosen by isFppPlan. onFrameResult tries fppDetectHelper
     * first, then detectHelper.
     */
    public DetectHelper detectHelper;
    public FppDetectHelper fppDetectHelper;
    /**
     * Starts as the plain bio type. isColorLightEnabled reads it, and onDetectStart passes it to
     * the in-house builder.
     */
    public int detectType = ConUtil.DETECT_TYPE_BIO;
    public DiFaceCaptureData captureData = new DiFaceCaptureData();
    public String videoPath;
    /**
     * Stage names in the order reached; getStepInfo joins them.
     */
    public final List<String> stages = new ArrayList<>();
    /**
     * getRealTimeUploadResult returns this same map rather than a copy, so entries a caller puts
     * into it are seen here.
     */
    public final Map<String, Object> realTimeUploadResult = new HashMap<>();
    /**
     * Set by onDetectPassed and quitWithError and cleared only by onDetectStart. While it is set,
     * frames are dropped and further pass or fail calls return early.
     */
    public boolean finished;

    /**
     * Event 3 shows the action tips and 4 hides them; any other code is ignored.
     */
    private final EventHandler eventHandler = new EventHandler() {
        @Override
        public void onEvent(int what, Object data) {
            if (what == 3) {
                detectView.showActionTips();
            } else if (what == 4) {
                detectView.hideActionTips();
            }
        }
    };

    private final Host host = new Host() {
        @Override
        public EventHandler getEventHandler() {
            return eventHandler;
        }
    };

    public DiFaceDetectStrategy(DiFaceBusinessStrategy business, DiFaceGuideResponseResult guideResult, DiFaceDetectView detectView) {
        this.business = business;
        this.guideResult = guideResult;
        this.detectView = detectView;
    }

    public static DiFaceGuideResponseResult getDetectConfig(DiFaceDetectStrategy strategy) {
        return strategy.guideResult;
    }

    public static String getVideoPath(DiFaceDetectStrategy strategy) {
        return strategy.videoPath;
    }

    public DiFaceGuideResponseResult getGuideResult() {
        return guideResult;
    }

    public Host getHost() {
        return host;
    }

    public DiFaceCaptureData getCaptureData() {
        return captureData;
    }

    /**
     * A null guide means the in-house path.
     */
    public boolean isFppPlan() {
        return guideResult != null && guideResult.alivePlan == ConUtil.ALIVE_PLAN_FPP;
    }

    @Override
    public boolean isFrontCamera() {
        // Always true: the face detection uses only the front camera.
        return true;
    }

    @Override
    public DetectModel[] getModels() {
        return new DetectModel[]{DetectModel.DiFaceBioModelType};
    }

    /** Colour-light liveness: the screen lights the face in the guide's colours. */
    public boolean isColorLightEnabled() {
        // True for either colour type: plain colour light or action plus colour light.
        return detectType == ConUtil.DETECT_TYPE_COLOR || detectType == ConUtil.DETECT_TYPE_ACTION_COLOR;
    }

    /** The face is framed by the guide's wireframe (a rounded rectangle) rather than the circle. */
    public boolean isRoundRectFrame() {
        // Any non-empty wireframe URL switches the frame to the rounded rectangle.
        return guideResult != null && !TextUtils.isEmpty(guideResult.wireframeUrl);
    }

    @Override
    public void onDetectStart() {
        // Clearing finished lets a new run pass or fail again; the frame callback helper is reset
        // for the same reason.
        finished = false;
        FrameCallbackHelper.getInstance().reset();
        reportStage("face_start");
        // The business gets the controller's current step, or 0 when no controller is attached.
        business.onStartDetect(getDetectController() != null ? getDetectController().getDetectStep() : 0);
        if (getDetectController() instanceof BaseDetectPresenter) {
            ((BaseDetectPresenter) getDetectController()).onDetectBegin();
        }
        if (isFppPlan()) {
            // Face++ path: hints go to the tips, onSubmit stores the engine's signed key string as
            // delta along with the three lists and then passes, and an engine error quits with
            // 700215.
            fppDetectHelper = new FppDetectHelper(business, detectView, guideResult, new FppDetectHelper.IBioassayListener() {
                @Override
                public void onHint(String hint) {
                    showTips(hint);
                }

                @Override
                public void onSubmit(String envKeysStr, List<PicWithScore> bestImageList, List<PicWithScore> envImageList, List<PicWithScore> actionImageList) {
                    captureData.delta = envKeysStr;
                    captureData.bestPics = bestImageList;
                    captureData.envPics = envImageList;
                    captureData.actionPics = actionImageList;
                    onDetectPassed();
                }

                @Override
                public void onError() {
                    quitWithError(OneSdkError.ERROR_700215);
                }
            });
            // Returning here means only the Face++ helper is built on this path.
            return;
        }
        DiFaceGuideResponseResult.Steady steady = guideResult.steady;
        // Falls back to 60 s when steady is missing or its limit is not positive. A limit of 30.5
        // becomes 30, because the cast truncates.
        int seconds = steady != null && steady.timeLimit > 0 ? (int) steady.timeLimit : 60;
        // The fallback timeout defaults to 5 s when the guide gives none. The guide's thresholds
        // are passed through unchanged.
        detectHelper = new DetectHelper.Builder(this)
                .setDetectType(detectType)
                .setTotalSeconds(seconds)
                .setTimeoutSeconds(guideResult.fallbackSeconds > 0 ? guideResult.fallbackSeconds : 5)
                .setMinFrameGap(3)
                .setSharpnessParam(guideResult.sharpness)
                .setYawParam(guideResult.yaw)
                .setPitchParam(guideResult.pitch)
                .setOcclusionParam(guideResult.occlusion)
                .setIlluminationParam(guideResult.illumination)
                .setMultipleFacesParam(guideResult.multipleFaces)
                .setListener(new DetectHelper.IBioassayListener() {
                    @Override
                    public void onDetectStart() {
                    }

                    @Override
                    public void onActionPassed(int actionCode) {
                    }

                    @Override
                    public void onActionMismatch(int actionCode) {
                    }

                    @Override
                    public void onLivenessStep(int previousAction, int nextAction, int currentStep, int totalSteps) {
                        // Steps are shown as a fraction, e.g. step 2 of 4 becomes
                        // updateProgress(2, 4).
                        updateProgress(currentStep, totalSteps);
                    }

                    @Override
                    public void onFeaturesReady(List<float[]> features) {
                    }

                    @Override
                    public void onProgress(int percent) {
                        // A bare percent is shown out of 100.
                        updateProgress(percent, 100);
                    }

                    @Override
                    public void onLivenessPassed(int actionCode) {
                    }

                    @Override
                    public void onResult(int bestFrame, List<PicWithScore> primaryList, List<PicWithScore> secondaryList,
                                         List<PicWithScore> tertiaryList, PicWithScore tertiaryPicture, List<float[]> featureVectors) {
                        // Null lists become empty ones so the upload can iterate them without
                        // checks.
                        captureData.bestPics = primaryList != null ? primaryList : new ArrayList<PicWithScore>();
                        captureData.actionPics = secondaryList != null ? secondaryList : new ArrayList<PicWithScore>();
                        captureData.envPics = tertiaryList != null ? tertiaryList : new ArrayList<PicWithScore>();
                        captureData.smartActionPic = tertiaryPicture;
                        onDetectPassed();
                    }

                    @Override
                    public void onFailed(int failureCode, String message) {
                        // The helper's failure code and message become the session's error.
                        quitWithError(new OneSdkError(failureCode, message));
                    }

                    @Override
                    public void onTimeout() {
                        // Running out of time ends the session with 700206.
                        quitWithError(OneSdkError.ERROR_700206);
                    }

                    @Override
                    public void onFaceStatus(int flag) {
                    }

                    @Override
                    public void onCountdown(int seconds) {
                        detectView.setDowntime(seconds);
                    }

                    @Override
                    public void onTipChanged(int tipType) {
                    }

                    @Override
                    public void onFaceLost() {
                    }

                    @Override
                    public void onReset() {
                        // A reset of the liveness puts the progress back to 0 of 100.
                        updateProgress(0, 100);
                    }

                    @Override
                    public void onProgressDetail(int percent, int step) {
                        updateProgress(percent, 100);
                    }

                    @Override
                    public void onRetryLimit() {
                    }

                    @Override
                    public void onPrepare() {
                    }

                    @Override
                    public void onFaceFlag(int flag) {
                    }

                    @Override
                    public void onFaceStatusExtended(int status) {
                    }

                    @Override
                    public void onFaceWarning(int warning) {
                    }

                    @Override
                    public void onFrameAccepted() {
                    }
                })
                .build();
    }

    @Override
    public void onFrameResult(DetectResultBean result, byte[] data, int width, int height) {
        // Frames arriving after a pass or failure, or while frame callbacks are disabled, are
        // dropped.
        if (finished || !FrameCallbackHelper.getInstance().isCallbackEnabled()) {
            return;
        }
        // The Face++ helper takes raw frames only. The in-house helper also needs the analysis
        // result, so frames without diFaceResult are skipped.
        if (fppDetectHelper != null) {
            fppDetectHelper.handleDetectData(data, width, height);
        } else if (detectHelper != null && result != null && result.diFaceResult != null) {
            detectHelper.processFrame(result.diFaceResult, data, width, height, result.extra);
        }
    }

    @Override
    public void onDetectStop() {
        // Only the in-house helper is paused; the Face++ helper is released in onDestroy instead.
        if (detectHelper != null) {
            detectHelper.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if (fppDetectHelper != null) {
            fppDetectHelper.onDestroy();
        }
    }

    /** The liveness passed: its pictures go up through the business (the compare request). */
    public void onDetectPassed() {
        // Runs at most once per run; a second success callback is ignored.
        if (finished) {
            return;
        }
        finished = true;
        reportStage("face_end");
        detectView.showUploadStep(2);
        // The upload step is shown before business.upload(0) starts the compare request.
        business.upload(0);
    }

    /** Ends the detection and the session with error. */
    public void quitWithError(OneSdkError error) {
        // The first outcome wins: a pass or an earlier error blocks this call.
        if (finished) {
            return;
        }
        finished = true;
        DetectController controller = getDetectController();
        // The controller exits with the error when attached; otherwise the business ends the flow
        // itself.
        if (controller != null) {
            controller.exitWithError(error, null);
        } else {
            business.finishFlow(error, null);
        }
    }

    /** Marks the stage the detection reached (face_start, face_end...). */
    public void reportStage(String name) {
        // No duplicate check, so a stage reached twice appears twice.
        stages.add(name);
    }

    /** The liveness step a picture was taken in: the stages reached so far. */
    public String getStepInfo() {
        // For example, stages face_start then face_end give "face_start,face_end"; an empty list
        // gives "".
        return TextUtils.join(",", stages);
    }

    public void showTips(String text) {
        detectView.showTip(text);
    }

    public void updateProgress(int current, int all) {
        // A negative current is shown as complete, e.g. updateProgress(-1, 100) displays 100 of
        // 100.
        detectView.updateProgress(current < 0 ? all : current, all);
    }

    /** The user's behaviour during the liveness (key points and actions), as JSON; null without a trace. */
    public String getSensorData() {
        // Null when the in-house helper was never built, as on the Face++ plan.
        if (detectHelper == null) {
            return null;
        }
        Object data = detectHelper.buildTraceData();
        return data == null ? null : GsonUtils.toJson(data);
    }

    /** The real-time upload's clips: "RTF" (first clip) and "RTS" (second clip) paths. */
    public Map<String, Object> getRealTimeUploadResult() {
        return realTimeUploadResult;
    }

    /** The Face++ detection's last hint for the server (Face++ plan), "" otherwise. */
    public String getFppTrackInfo() {
        // "" when there is no Face++ helper or it has no hint yet.
        return fppDetectHelper == null || fppDetectHelper.serverHint == null ? "" : fppDetectHelper.serverHint;
    }
}
