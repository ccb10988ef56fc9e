/*
 * Runs one capture page: it builds a camera configuration from the page parameters and the
 * strategy, starts a camera preview through the shared detect process, and decides when per-frame
 * detection may run, passing frames and lifecycle events on to the strategy. Many paths start or
 * stop detection: resume and pause, preview success, dialog and loading show or hide, fragment add
 * or remove, reset and retry. startDetection refuses unless no dialog or loading is open, the
 * activity and view are alive, a camera config exists and the process state is 2 or 3. The
 * counters and flags in the fields link these paths, and buildBusinessParam also copies them into
 * every tracking event. Whenever the detect process is missing, the code calls reportError with
 * ERROR_700061, which finishes the page and exits the SDK.
 */
package com.didi.safety.onesdk.business.detect;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.CameraConfig;
import com.didi.safety.onesdk.DetectRegion;
import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.R;
import com.didi.safety.onesdk.business.ApolloHolder;
import com.didi.safety.onesdk.business.BuryPoint;
import com.didi.safety.onesdk.business.BuryPointAlivePlanHelper;
import com.didi.safety.onesdk.business.DetectController;
import com.didi.safety.onesdk.business.IUploader;
import com.didi.safety.onesdk.business.OneSdkDialog;
import com.didi.safety.onesdk.business.base.PageParams;
import com.didi.safety.onesdk.business.callback.IFocusCallback;
import com.didi.safety.onesdk.business.callback.IPhotoCallback;
import com.didi.safety.onesdk.business.callback.IVideoCallback;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.callback.AlgoCallback;
import com.didi.safety.onesdk.callback.CameraStateCallback;
import com.didi.safety.onesdk.callback.CaptureCallback;
import com.didi.safety.onesdk.callback.ModelDetectCallback;
import com.didi.safety.onesdk.callback.OneSdkCameraInfo;
import com.didi.safety.onesdk.callback.RecordCallback;
import com.didi.safety.onesdk.config.PhotoFrameConfig;
import com.didi.safety.onesdk.config.VideoConfig;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.ui.OneSdkFaceNotifyDialog;
import com.didi.safety.onesdk.util.FragmentUtils;
import com.didi.safety.onesdk.util.GLSurfaceUtils;
import com.didi.safety.onesdk.util.ImageUtils;
import com.didi.safety.onesdk.util.OneStatusBarUtil;
import com.didi.safety.onesdk.util.ResourceUtil;
import com.didi.safety.onesdk.util.ViewColorUtils;
import com.didichuxing.alphaonesdk.databean.DetectModel;
import com.didichuxing.alphaonesdk.databean.DetectResultBean;
import com.didichuxing.dfbasesdk.thread.DiSafetyThreadManager;
import com.didichuxing.dfbasesdk.utils.DiSafetyLoading;
import com.didichuxing.dfbasesdk.utils.IMediaPlayer;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the controller that strategies call back into and as the frame-config callback
 * passed to GLSurfaceUtils.updatePhotoFrame. attachView must run before the other methods, because
 * most of them dereference detectView.
 */
public class DetectPresenterImpl extends BaseDetectPresenter implements DetectController, GLSurfaceUtils.PhotoFrameConfigCallback {

    /**
     * getPageId returns one of these two ids, and every tracking event carries it as its pageType.
     */
    public final String collectPageId = "collpg";
    public final String uploadPageId = "uploadpg";
    public FragmentActivity activity;
    public IDetectView detectView;

    public DetectStrategy strategy;
    public IUploader uploader;
    public PageParams pageParams;

    /**
     * Filled by configureCameraOptions from the strategy, with index 0 as width and 1 as height,
     * and null until then. onDetectResult swaps the two values in portrait.
     */
    public int[] previewSize;
    public CameraConfig cameraConfig; // 调用SDK时SDK采集时配置参数类
    public OneSdkCameraInfo cameraInfo; // SDK采集时拿到的相机参数

    public int dialogDepth; // 弹窗层级记录，显示弹窗则在show+1，dismiss-1
    public int loadingDepth; // 加载框层级记录，同上
    /**
     * Set to true only when a detection round actually starts. stopDetection returns early while
     * it is false, so a second stop does nothing.
     */
    public boolean detectStarted; // 检测是否已启动的状态标识
    public boolean detectEnabled = true; // 设置外部输入的检测开关状态标识

    public PhotoFrameConfig frameConfig;
    public boolean flashEnabled = false; // 闪光灯开关状态标识

    /**
     * Starts at -1, so the first start makes it 0. buildBusinessParam clamps it to 0, so events
     * sent before any start report sequence 0.
     */
    public int frameIndex = -1; // 检测启动次数
    /**
     * Reset to -1 at each start and set to 0 once a frame reaches the strategy. Values 1 to 4
     * record which check in onDetectResult last held a frame back, and stopDetection logs any
     * non-zero value.
     */
    public int stateCode = -1; // 算法状态码
    /**
     * A new random id is made at each detection start. It is sent as the sdkVersion field of every
     * tracking param, and is null before the first start.
     */
    public String sessionId = null; // 检测会话Id
    /**
     * Incremented after each preview success or error report, so each attempt gets its own index
     * in tracking.
     */
    public int previewCount = 0; // 预览回调次数

    /**
     * The last tip shown. showTipText compares against it, so a repeated tip is tracked only once.
     */
    public String tipText = null;

    /**
     * Only stores the collaborators. Nothing touches the view or the camera until attachView.
     */
    public DetectPresenterImpl(FragmentActivity activity, PageParams params, DetectStrategy strategy, IUploader uploader) {
        this.activity = activity;
        this.strategy = strategy;
        this.uploader = uploader;
        this.pageParams = params;
    }

    /**
     * Fills the view from the page's card, then takes one of two paths. It either resets the page
     * on the reselect path, or builds the camera config and opens a preview. Global-face business
     * uses startFacePreview and every other type uses startPreview.
     */
    @Override
    public void attachView(IDetectView detectView) {
        this.detectView = detectView;
        createBuryPoint().trackPageShow(pageParams.pageFrom);
        this.detectView.setViewColor(pageParams.card.viewColor);
        this.detectView.setCardTitle(pageParams.card.cardImgDesc);

        // Each URL is passed on only when non-empty, so the view keeps its own default for missing
        // ones.
        String previewUrl = pageParams.card.previewUrl;
        if(!TextUtils.isEmpty(previewUrl)){
            this.detectView.setPreviewUrl(previewUrl);
        }

        String collectText = pageParams.card.collectPageFrameUrl;
        if(!TextUtils.isEmpty(collectText)){
            this.detectView.setCollectFrameUrl(collectText);
        }

        String decodeText = pageParams.card.guidePageFrameUrl;
        if(!TextUtils.isEmpty(decodeText)){
            this.detectView.setGuideFrameUrl(decodeText);
        }

        String outlineUrl = pageParams.card.outlineUrl;
        if(!TextUtils.isEmpty(outlineUrl)){
            this.detectView.setOutlineUrl(outlineUrl);
        }
        // Matches flashEnabled, which starts false.
        this.detectView.setFlashOn(false);
        this.detectView.setFlashlightVisible(pageParams.card.flashlightSwitch);
        this.detectView.setVoiceOn(isVoiceOn());
        this.detectView.setVoiceButtonVisible(pageParams.card.voicebroadcastSwitch);
        this.detectView.setCaptureButtonVisible(!isAlgoModelEnabled());

        this.detectView.setHintTitle(pageParams.card.hintWritingTitle);
        this.detectView.setHintText(pageParams.card.hintWriting);
        this.detectView.setCardDescription(pageParams.card.cardImgDesc);

        // Returns false in this class, so the camera branch runs unless an override changes the
        // result.
        if(shouldShowReselect()){
            this.detectView.setReselectText(OneSdkManager.getLocalizedString(R.string.safety_onesdk_reselect));
            this.detectView.setReselectVisible(true);
            this.restartFlow();
        }else{
            // The config must exist before either start method runs, since both pass cameraConfig
            // to the process. startDetection also treats a null config as a camera error.
            configureCameraOptions();
            if (BIZ_TYPE.TYPE_GLOBAL_FACE == OneSdkManager.getParam().bizType) {
                startCameraPreview(activity);
            } else {
                startLegacyCamera(activity);
            }
        }
    }

    /**
     * Tracks the exit first and then only asks for confirmation. The page ends only if the confirm
     * dialog's second listener fires.
     */
    @Override
    public void onExitRequested() {
        reportExit();
        showExitConfirm();
    }

    /**
     * 返回键点击
     */
    @Override
    public void onBackPressed() {
        if (OneSdkManager.getDetectProcess() == null) {
            reportError(OneSdkError.ERROR_700061);
            return;
        }
        showExitConfirm();
    }

    /**
     * For global-face business this only resumes the process, and only once a config exists; it
     * does not call startDetection here. Other business types try to start detection directly.
     */
    @Override
    public void onResume() {
        if (isDebugBuild()) {
            OneSdkManager.getLogBuffer().appendLog("->onResume");
        }
        if (BIZ_TYPE.TYPE_GLOBAL_FACE == OneSdkManager.getParam().bizType) {
            if (cameraConfig != null && OneSdkManager.getDetectProcess() != null) {
                OneSdkManager.getDetectProcess().resume();
            }
        } else {
            startDetection();
        }
    }

    /**
     * Turns the torch off only while the activity is still alive, then stops voice playback and
     * detection, in that order.
     */
    @Override
    public void onPause() {
        if (isDebugBuild()) {
            OneSdkManager.getLogBuffer().appendLog("->onPause");
        }

        if (flashEnabled && !activity.isFinishing() && !activity.isDestroyed()) {
            setTorchEnabled(false);
        }

        // Only global-face business pauses the process itself; the other types only stop detection
        // below.
        if (BIZ_TYPE.TYPE_GLOBAL_FACE == OneSdkManager.getParam().bizType) {
            if (OneSdkManager.getDetectProcess() != null) {
                OneSdkManager.getDetectProcess().pause();
            }
        }

        IMediaPlayer.getInstance().stop();
        stopDetection();
    }

    /**
     * 开始检测
     */
    public final void startDetection() {
        // 有弹窗或加载框显示时不开启检测
        if (loadingDepth > 0 || dialogDepth > 0) {
            return;
        }

        // Fragment在加载后可能出现卸载，此时不开启检测
        if (fragment != null && fragment.isDetached()) {
            return;
        }

        // 页面已经销毁，不开启检测
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        // 视图不可用时不开启检测
        if (!detectView.isViewAttached()) {
            return;
        }

        if (cameraConfig == null) {
            finishWithCameraError();
            return;
        }

        detectView.getPreviewView().setVisibility(View.VISIBLE);

        if (!isSdkRunningState()) {
            return;
        }

        detectView.setProgressVisible(true);

        focusCamera(true, 0, null);

        if (!detectEnabled) {
            return;
        }

        // With the algorithm on, the round counters and detectStarted are updated later in
        // onAlgoStart, not here. startDetect is only requested while the model is not yet loaded;
        // if it is loaded, nothing more happens in this call.
        if (isAlgoModelEnabled()) {
            if (!isSdkModelLoaded()) {
                if (OneSdkManager.getDetectProcess() == null) {
                    reportError(OneSdkError.ERROR_700061);
                    return;
                }
                OneSdkManager.getDetectProcess().startDetect(new AlgoCallback() {
                    /**
                     * 算法启动检测后回调
                     */
                    @Override
                    public void onAlgoStart() {
                        // Each algorithm start opens a new round: the next sequence number, a
                        // cleared state code and a fresh session id, all set before the tracking
                        // calls so those events carry the new values.
                        frameIndex++;
                        stateCode = -1;
                        sessionId = generateRandomId();

                        createBuryPoint().reportStartModelChecking();

                        stopVoice();

                        createBuryPoint().reportCollpgAlgoStartLog();
                        detectStarted = true;

                        strategy.onDetectStart();
                    }
                });
            }
        } else {
            // Without the algorithm the same round state is set at once, with no algorithm
            // tracking. Each call that gets past the guards starts another round, even if one is
            // already running.
            frameIndex++;
            stateCode = -1;
            sessionId = generateRandomId();

            stopVoice();
            detectStarted = true;

            strategy.onDetectStart();
        }
    }

    @Override
    public void onResetRequested() {
        resetPage();
    }

    /**
     * States 2 and 3 count as running, and state 3 alone counts as analyzing. Like the three
     * checks below, a missing process triggers reportError, so calling it can finish the page.
     */
    public final boolean isSdkRunningState() {
        if (OneSdkManager.getDetectProcess() == null) {
            reportError(OneSdkError.ERROR_700061);
            return false;
        }
        int state = OneSdkManager.getDetectProcess().getState();

        return (2 == state || 3 == state);
    }

    public final boolean isSdkAnalyzing() {
        if (OneSdkManager.getDetectProcess() == null) {
            reportError(OneSdkError.ERROR_700061);
            return false;
        }

        return (3 == OneSdkManager.getDetectProcess().getState());
    }

    public final boolean isSdkModelLoaded() {
        if (OneSdkManager.getDetectProcess() == null) {
            reportError(OneSdkError.ERROR_700061);
            return false;
        }

        return OneSdkManager.getDetectProcess().isModelReady();
    }

    /**
     * Returns the process's finished flag. onDetectResult checks it first.
     */
    public final boolean isDetectReady() {
        if (OneSdkManager.getDetectProcess() == null) {
            reportError(OneSdkError.ERROR_700061);
            return false;
        }

        return OneSdkManager.getDetectProcess().isDetectFinished();
    }

    /**
     * Read from the card. configureCameraOptions turns it into orientation 0 and onDetectResult
     * uses it to swap preview width and height.
     */
    public final boolean isPortrait() {
        return pageParams.card.isVertical();
    }

    /**
     * 是否开启算法模型
     */
    @Override
    public boolean isAlgoModelEnabled() {
        return getCard().algoModelSwitch;
    }

    /**
     * Reads the saved switch under a key for the business type. Face, car-face and global-face
     * default to on. Global OCR returns false whenever the card's broadcast switch is off and
     * otherwise defaults to off, and every other type defaults to off.
     */
    @Override
    public boolean isVoiceOn() {
        if (pageParams.bizType == BIZ_TYPE.TYPE_FACE) {
            return (boolean) OneSdkManager.getSpHelper().get(getVoiceSwitchKey(), true);
        } else if (pageParams.bizType == BIZ_TYPE.TYPE_CAR_FACE) {
            return (boolean) OneSdkManager.getSpHelper().get(getVoiceSwitchKey(), true);
        } else if (pageParams.bizType == BIZ_TYPE.TYPE_GLOBAL_OCR) {
            if (!pageParams.card.voicebroadcastSwitch) {
                return false;
            }
            return (boolean) OneSdkManager.getSpHelper().get(getVoiceSwitchKey(), false);
        } else if (pageParams.bizType == BIZ_TYPE.TYPE_GLOBAL_FACE) {
            return (boolean) OneSdkManager.getSpHelper().get(getVoiceSwitchKey(), true);
        }

        return (boolean) OneSdkManager.getSpHelper().get(getVoiceSwitchKey(), false);
    }

    /**
     * One key per business type, so each type keeps its own voice setting.
     */
    public final String getVoiceSwitchKey() {
        return "voiceOn" + "_" + pageParams.bizType.toString();
    }

    /**
     * Writes under the same key isVoiceOn reads, so toggleVoice takes effect on the next read.
     */
    public void saveVoiceSwitch(boolean isOn) {
        OneSdkManager.getSpHelper().put(getVoiceSwitchKey(), isOn).apply();
    }

    /**
     * A delay of zero or less posts the task to run next on the main handler, so all tasks run on
     * the main thread.
     */
    public void postDelayedTask(Runnable task, int delayTime) {
        if (delayTime > 0) {
            DiSafetyThreadManager.getMainHandler().postDelayed(task, delayTime);
        } else {
            DiSafetyThreadManager.getMainHandler().post(task);
        }
    }

    /**
     * 移除延迟任务
     */
    public void removeDelayedCallback(Runnable task) {
        // removeCallbacks only cancels pending posts of this exact Runnable instance, which is why
        // hideHintTask is a single final field.
        DiSafetyThreadManager.getMainHandler().removeCallbacks(task);
    }

    /**
     * Sends a retry event; onRetry calls it.
     */
    public void reportPreviewReady() {
        createBuryPoint().trackRetry();
    }

    public void reportPhotoStart() {
        createBuryPoint().trackSurfaceShow();
    }

    public void reportCaptureStart() {
        createBuryPoint().trackCaptureProgress();
    }

    public void reportFinish() {
        createBuryPoint().trackUploadStart();
    }

    public void reportExit() {
        createBuryPoint().trackExit();
    }

    /**
     * Sends two events, an error and an error result, with the same code.
     */
    public void reportErrorEvent(OneSdkError error) {
        createBuryPoint().trackError(error.code);
        createBuryPoint().trackErrorResult(error.code);
    }

    public void stopVoice() {
        IMediaPlayer.getInstance().stop();
    }

    /**
     * Returns null for a null or empty array and keeps null entries as null names. For example,
     * two models where the second is null give a two-element array whose second entry is null.
     */
    public final String[] toModelNames(DetectModel[] models) {
        if (models == null || models.length <= 0) {
            return null;
        }

        String[] detectModels = new String[models.length];
        for (int i = 0; i < models.length; i++) {
            DetectModel model = models[i];
            detectModels[i] = model != null ? model.getName() : null;
        }

        return detectModels;
    }

    /**
     * Does nothing after the activity is finishing, when the process is not in state 2 or 3, or
     * when no round is running. Otherwise it tells the view first, stops the algorithm if one is
     * running, then clears the flag and notifies the strategy.
     */
    public void stopDetection() {
        // 页面已经销毁或SDK未启动时不处理
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        if (!isSdkRunningState()) {
            return;
        }

        if (!detectStarted) {
            return;
        }

        detectView.onDetectStop();

        if (isAlgoModelEnabled() && isSdkModelLoaded()) {
            if (OneSdkManager.getDetectProcess() == null) {
                reportError(OneSdkError.ERROR_700061);
                return;
            }

            // Logs the last blocking reason once, then sets the code to 0. onDetectResult only
            // updates a non-zero code, so nothing more is recorded until the next start resets it
            // to -1.
            if (stateCode != 0) {
                createBuryPoint().reportCollpgAlgoResultLog(stateCode);
                stateCode = 0;
            }

            OneSdkManager.getDetectProcess().stopDetect();
        }

        detectStarted = false;
        strategy.onDetectStop();
    }

    /**
     * Builds a fresh config on each call, replacing any earlier one. Orientation 0 means portrait
     * and 1 landscape; facing 1 means front and 0 back. The strategy's preview size must have at
     * least two entries.
     */
    public final void configureCameraOptions() {
        cameraConfig = new CameraConfig();
        cameraConfig.setFixFps(false);
        cameraConfig.setOrientation((isPortrait() ? 0 : 1));
        cameraConfig.setCameraFacing((strategy.isFrontCamera()) ? 1 : 0);
        cameraConfig.setAlgoEnabled(isAlgoModelEnabled());
        cameraConfig.setRecordEnabled(true); // 设置录像模式

        cameraConfig.setDetectMode(strategy.getDetectMode());
        cameraConfig.setModelType(strategy.getModelType());
        cameraConfig.setNeedOneId(strategy.needOneId());
        cameraConfig.setModelNames(toModelNames(strategy.getModels()));
        cameraConfig.setAccessName("access_security_onesdk");
        previewSize = strategy.getPreviewSize();
        cameraConfig.setPreviewWidth(previewSize[0]);
        cameraConfig.setPreviewHeight(previewSize[1]);
        // setEncryptOneId receives the one id only when the strategy needs it, and null otherwise,
        // while setOneId below always receives it.
        cameraConfig.setEncryptOneId((strategy.needOneId() ? pageParams.oneId : null));
        cameraConfig.setCompressLevel(getCompressLevel());
        cameraConfig.setVideoCompressRatio(pageParams.card.videoCompressRatio); // 视频参数
        cameraConfig.setCaptureMode(strategy.getCaptureMode());
        cameraConfig.setExtraParams(pageParams.extraParams);
        cameraConfig.setOneId(pageParams.oneId);
        cameraConfig.setBizCode(String.valueOf(pageParams.bizCode));
        cameraConfig.setElapsedBase(getElapsedBase());
        cameraConfig.setFrameCount(strategy.getFrameCount());
        cameraConfig.setQualityCheck(strategy.needQualityCheck());
        cameraConfig.setMosaicEnabled(strategy.needMosaic());
    }

    /**
     * Both this and getCompressLevel return 0 here and are overridable hooks read only by
     * configureCameraOptions.
     */
    public long getElapsedBase() {
        return 0;
    }

    public int getCompressLevel(){
        return 0;
    }

    /**
     * Hiding the preview goes through setPreviewShown, which also tries to restart detection.
     */
    @Override
    public void hidePreview() {
        setPreviewShown(false);
    }

    /**
     * Showing the preview stops detection, and setPreviewShown(true) does not restart it.
     */
    @Override
    public void showPreview() {
        createBuryPoint().trackPreviewShow();
        setPreviewShown(true);
        stopDetection();
    }

    @Override
    public void startHintAnimation(Animator.AnimatorListener listener) {
        detectView.setProgressVisible(false);
        // The hint animation runs for 2000 ms with the progress bar hidden.
        detectView.playHintAnimation(2000, listener);
    }

    /**
     * Does not reopen the camera. It refreshes the capture mode, hides the preview and capture
     * layer, and removes any fragment. Each of those three calls tries startDetection.
     * cameraConfig must be non-null here; onRetry and onResumeCapture check this before calling.
     */
    public void restartCamera() {
        cameraConfig.setCaptureMode(strategy.getCaptureMode());
        setPreviewShown(false);
        setSurfaceVisible(false);

        onFragmentRemoved();
    }

    public boolean shouldShowReselect() {
        return false;
    }

    /**
     * Differs from startLegacyCamera only in calling the face-preview entry of the process with
     * the same arguments.
     */
    public final void startCameraPreview(Context context) {
        if (OneSdkManager.getDetectProcess() == null) {
            reportError(OneSdkError.ERROR_700061);
            return;
        }

        OneSdkManager.getDetectProcess().startFacePreview(cameraConfig, detectView.getPreviewView(), createModelDetectCallback(), createCameraStateCallback(), context);
    }

    public final void startLegacyCamera(Context context) {
        if (OneSdkManager.getDetectProcess() == null) {
            reportError(OneSdkError.ERROR_700061);
            return;
        }

        OneSdkManager.getDetectProcess().startPreview(cameraConfig, detectView.getPreviewView(), createModelDetectCallback(), createCameraStateCallback(), context);
    }

    /**
     * A new callback is made for each preview start, so lastModel only tracks changes within one
     * preview session.
     */
    public final ModelDetectCallback createModelDetectCallback() {
        return new ModelDetectCallback() {

            public String lastModel = null;

            @Override
            public void onModelChanged(String name) {
                // TextUtils.equals treats two nulls as equal, so a first null name is not tracked,
                // while any first non-null name is.
                if (!TextUtils.equals(lastModel, name)) {
                    lastModel = name;
                    createBuryPoint().trackModelChange(name, ApolloHolder.getApolloVersion());
                }
            }

            // The checks run in order, and the first one that matches records codes 4, 3, 2 or 1,
            // unless a frame has already passed. A frame reaches the strategy only when the
            // process is not finished, the model is loaded and the state is exactly 2. Each check
            // can call reportError if the process is gone.
            @Override
            public void onDetectResult(byte[] data, DetectResultBean result) {
                if (isDetectReady()) {
                    if (stateCode != 0) {
                        stateCode = 4;
                    }
                } else if (!isSdkModelLoaded()) {
                    if (stateCode != 0) {
                        stateCode = 3;
                    }
                } else if (!isSdkRunningState()) {
                    if (stateCode != 0) {
                        stateCode = 2;
                    }
                } else if (isSdkAnalyzing()) {
                    if (stateCode != 0) {
                        stateCode = 1;
                    }
                } else {
                    // Logs a result of 0 once per round, on the first frame that passes.
                    if (stateCode != 0) {
                        BuryPoint buryPoint = createBuryPoint();
                        stateCode = 0;
                        buryPoint.reportCollpgAlgoResultLog(0);
                    }

                    // 竖屏时预览宽高互换
                    if (isPortrait()) {
                        strategy.onFrameResult(result, data, previewSize[1], previewSize[0]);
                    } else {
                        strategy.onFrameResult(result, data, previewSize[0], previewSize[1]);
                    }
                }
            }

            // Stores the camera info for getCameraInfo, tracks the attempt, places the photo frame
            // if the strategy asks for one, then tries to start detection.
            @Override
            public void onPreviewSuccess(OneSdkCameraInfo info) {
                cameraInfo = info;

                if (isDebugBuild()) {
                    OneSdkManager.getLogBuffer().appendLog("->onPreviewSuccess");
                }
                createBuryPoint().trackPreviewSuccess(previewCount++, ApolloHolder.getApolloVersion());

                // Offsets are clamped to [-1, 1], so 1.5 becomes 1 and -3 becomes -1. The cast
                // means the preview view must be a GLSurfaceView here, or a ClassCastException is
                // thrown. This presenter is passed as the frame-config callback, using
                // getPhotoFrameConfig and applyFrameConfig below.
                if (strategy.getFrameArea() != 0) {
                    float offsetX = pageParams.card.offsetX;
                    float offsetY = pageParams.card.offsetY;
                    if (offsetX > 1) {
                        offsetX = 1;
                    } else if (offsetX < -1) {
                        offsetX = -1;
                    }
                    if (offsetY > 1) {
                        offsetY = 1;
                    } else if (offsetY < -1) {
                        offsetY = -1;
                    }
                    GLSurfaceUtils.updatePhotoFrame((android.opengl.GLSurfaceView) detectView.getPreviewView(), detectView.getFrameView(),
                            offsetX, offsetY, cameraConfig.getPreviewWidth(), cameraConfig.getPreviewHeight(), strategy.getFrameArea(), DetectPresenterImpl.this);
                }

                startDetection();
            }

            // Tracks the error text, then reports ERROR_700002, which finishes the page.
            @Override
            public void onPreviewError(Throwable e) {
                createBuryPoint().trackPreviewError(previewCount++, ApolloHolder.getApolloVersion(), String.valueOf(e));
                reportError(OneSdkError.ERROR_700002);
            }
        };
    }

    /**
     * Every method forwards its arguments unchanged to the matching tracking call; the camera
     * itself is not changed.
     */
    public final CameraStateCallback createCameraStateCallback() {
        return new CameraStateCallback() {
            @Override
            public void onCameraOpen(String cameraId, String cameraFacing) {
                createBuryPoint().trackCameraOpen(cameraId, cameraFacing);
            }

            @Override
            public void onPictureSize(String durationFormatter, String size) {
                createBuryPoint().trackPictureSize(durationFormatter, size);
            }

            @Override
            public void onActiveArea(String activeSize, String size) {
                createBuryPoint().trackActiveArea(activeSize, size);
            }

            @Override
            public void onActiveSize(String activeSize, String size) {
                createBuryPoint().trackActiveSize(activeSize, size);
            }

            @Override
            public void onCameraParams(Map<String, Object> map) {
                createBuryPoint().trackCameraParams(map);
            }

            @Override
            public void onPreviewSize(String durationFormatter, String previewWidth, String previewHeight) {
                createBuryPoint().trackPreviewSize(durationFormatter, previewWidth, previewHeight);
            }

            @Override
            public void onZoom(String previewWidth, String currentZoom) {
                createBuryPoint().trackZoom(previewWidth, currentZoom);
            }

            @Override
            public void onSettingTime(String maxZoom, String value, long settingTime) {
                createBuryPoint().trackSettingTime(maxZoom, value, settingTime);
            }

            @Override
            public void onMaxZoom(String maxZoom, String value) {
                createBuryPoint().trackMaxZoom(maxZoom, value);
            }

            @Override
            public void onMethodCall(String methodName, String value) {
                createBuryPoint().trackMethodCall(methodName, value);
            }

            @Override
            public void onCameraInfo(Map<String, Object> map) {
                createBuryPoint().trackCameraInfo(map);
            }
        };
    }

    @Override
    public void pauseDetection() {
        stopDetection();
    }

    @Override
    public void restartFlow() {
        resetPage();
    }

    /**
     * Does nothing on the upload page. Otherwise it stops detection, puts back the strategy's
     * guide and thumb images, shows the capture layer, which tracks a photo start, turns the torch
     * off and hides the preview. Showing the layer does not restart detection.
     */
    public final void resetPage() {
        if (isUploadPage()) {
            return;
        }

        stopDetection();

        detectView.setGuideImage(strategy.getGuideImage());
        detectView.setThumbImage(strategy.getThumbImage());
        setSurfaceVisible(true);
        setTorchEnabled(false);
        detectView.getPreviewView().setVisibility(View.GONE);
    }

    @Override
    public void setModels(String[] models) {
        if (OneSdkManager.getDetectProcess() == null) {
            reportError(OneSdkError.ERROR_700061);
            return;
        }

        OneSdkManager.getDetectProcess().setModels(models);
    }

    @Override
    public void setStatusBarColor(int colorValue) {
        if (activity != null) {
            OneStatusBarUtil.setStatusBarColor(activity.getWindow(), colorValue);
        }
    }

    /**
     * Tracks the retry before the config check, so the event is sent even when the page then ends
     * as a camera error. Page-show type 4 marks the retry.
     */
    @Override
    public void onRetry() {
        reportPreviewReady();
        if (cameraConfig == null) {
            finishWithCameraError();
            return;
        }

        createBuryPoint().trackPageShow(4);
        restartCamera();
    }

    /**
     * Detection is re-enabled first, so the startDetection calls inside restartCamera can succeed.
     */
    @Override
    public void onResumeCapture() {
        if (cameraConfig == null) {
            finishWithCameraError();
            return;
        }

        setDetectEnabled(true);
        restartCamera();
    }

    @Override
    public void onRetryTap() {
        createBuryPoint().trackRetryClick();
        strategy.onRetry();
    }

    /**
     * The strategy gets the bitmap before the view shows it as both guide and thumb image.
     */
    public void processBitmap(Bitmap bitmap) {
        strategy.onBitmapResult(bitmap);
        detectView.setGuideImage(bitmap);
        detectView.setThumbImage(bitmap);
    }

    /**
     * Sends the upload-start event and then starts the upload for this page type.
     */
    @Override
    public void onPhotoCancelled() {
        reportFinish();
        uploader.upload(pageParams.pageType);
    }

    /**
     * Asks for autofocus only while the process is in state 2 or 3; otherwise it reports a failed
     * focus at once. In both cases the focus hint is shown. The pending hide is removed and posted
     * again, so repeated calls keep the hint for 2000 ms after the last one. method is 0 from
     * startDetection, 1 from focusAndCapture and -1 from focusWithoutCallback.
     */
    public void focusCamera(boolean needCallback, int method, IFocusCallback focusCallback) {
        final long startTime = System.currentTimeMillis();

        if (isSdkRunningState()) {
            if (OneSdkManager.getDetectProcess() == null) {
                reportError(OneSdkError.ERROR_700061);
                return;
            }

            OneSdkManager.getDetectProcess().autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    // The focus result can arrive after the page has closed. It is then dropped,
                    // with no tracking and no callback.
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }

                    reportFocusResult(focusCallback, success, needCallback, method, startTime);

                }
            });
        } else {
            reportFocusResult(focusCallback, false, needCallback, method, startTime);
        }

        detectView.setFocusHintVisible(true);
        removeDelayedCallback(hideHintTask);
        postDelayedTask(hideHintTask, 2000);
    }

    @Override
    public void focusWithoutCallback() {
        focusCamera(false, -1, null);
    }

    /**
     * needCallback is only recorded in tracking. focusCallback is called whenever it is non-null,
     * and the duration is measured from startTime to now.
     */
    public final void reportFocusResult(IFocusCallback focusCallback, boolean success, boolean needCallback, int method, long startTime) {
        createBuryPoint().trackFocusResult(success, needCallback, method, startTime, System.currentTimeMillis());
        if (focusCallback != null) {
            focusCallback.onFocus(success);
        }
    }

    /**
     * Held as one instance so removeDelayedCallback can cancel it. onDestroy removes it.
     */
    public final Runnable hideHintTask = new Runnable() {
        @Override
        public void run() {
            detectView.setFocusHintVisible(false);
        }
    };

    /**
     * The tip is tracked only when resultCode is positive, tips is non-null and it differs from
     * the last tip. The view is always updated, and the stored tip is replaced even with null. For
     * example, the same tip twice with code 5 is tracked once.
     */
    @Override
    public void showTipText(String tips, int resultCode) {
        if (resultCode > 0 && tips != null && !tips.equals(this.tipText)) {
            createBuryPoint().trackTipShow(resultCode);
        }
        detectView.setTipText(this.tipText = tips);
    }

    /**
     * The reference is cleared before startDetection, so its detached-fragment guard no longer
     * applies.
     */
    @Override
    public void onFragmentRemoved() {
        if (fragment != null) {
            FragmentUtils.remove(fragment);
            fragment = null;
        }

        startDetection();
    }

    /**
     * Does nothing when the torch is already in the requested state. flashEnabled changes only
     * after the process check, so the field and the view stay in step with the torch call that was
     * made.
     */
    public void setTorchEnabled(boolean enable) {
        if (flashEnabled == enable) {
            return;
        }

        if (OneSdkManager.getDetectProcess() == null) {
            reportError(OneSdkError.ERROR_700061);
            return;
        }

        flashEnabled = enable;
        if (enable) {
            OneSdkManager.getDetectProcess().openFlash();
        } else {
            OneSdkManager.getDetectProcess().closeFlash();
        }
        detectView.setFlashOn(flashEnabled);
    }

    /**
     * The first listener does nothing. The second reports ERROR_700001, which finishes the page
     * and exits. Dialogs from createConfirmDialog stop detection when shown and try to restart it
     * on click.
     */
    public void showExitConfirm() {
        showExitDialog(new OneSdkFaceNotifyDialog.CustomClickListener() {
            @Override
            public void onClick() {
            }
        }, new OneSdkFaceNotifyDialog.CustomClickListener() {
            @Override
            public void onClick() {
                reportError(OneSdkError.ERROR_700001);
            }
        });
    }

    /**
     * A capture error tracks the error text and shows a failure dialog, which pauses detection
     * until it is clicked. On success the result goes to photoCallback when one is given.
     */
    @Override
    public void capturePhoto(IPhotoCallback photoCallback) {
        if (OneSdkManager.getDetectProcess() == null) {
            reportError(OneSdkError.ERROR_700061);
            return;
        }

        createBuryPoint().trackPhotoStart();

        OneSdkManager.getDetectProcess().takePhoto(new CaptureCallback() {
            @Override
            public void onCaptureError(Throwable throwable) {
                createBuryPoint().trackPhotoError(String.valueOf(throwable));
                createConfirmDialog()
                        .showCaptureFailDialog(new OneSdkFaceNotifyDialog.CustomClickListener() {
                            @Override
                            public void onClick() {

                            }
                        });
            }

            @Override
            public void onCaptureSuccess(@NonNull CaptureCallback.CaptureResult captureResult) {
                createBuryPoint().trackPhotoSuccess();


                if (photoCallback != null) {
                    photoCallback.onPhotoResult(captureResult);
                }
            }
        });
    }

    /**
     * Gives {"ki": oneId}. org.json drops a key put with a null value, so a null one id gives
     * "{}", the same result as the JSONException fallback.
     */
    public String buildKeyInfoJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ki", pageParams.oneId);
            return jsonObject.toString();
        } catch (JSONException ignored) {
        }
        return "{}";
    }

    /**
     * startTime is taken before recording is requested, so the error tracking covers the whole
     * attempt.
     */
    @Override
    public void startRecording(IVideoCallback videoCallback) {
        if (OneSdkManager.getDetectProcess() == null) {
            reportError(OneSdkError.ERROR_700061);
            return;
        }
        final long startTime = System.currentTimeMillis();
        OneSdkManager.getDetectProcess().startRecord(
                new RecordCallback() {
                    // Per-recording flag: set by an error so a later finish for the same recording
                    // is ignored, and cleared at the next start.
                    public boolean exceptionOccurred = false;

                    @Override
                    public void onRecordStart() {
                        exceptionOccurred = false;
                        detectView.setProgressVisible(false); // 设置进度条不可见
                        // With a video length of 10 seconds the view allows 11000 ms, one second
                        // more than the 10000 ms maxDuration in buildVideoConfigs.
                        detectView.setMaxRecordTime(pageParams.card.videoLength * 1000 + 1000); // 开始录视频前设置视频最长允许时间
                        // Interaction stays off during recording and is turned back on by an error
                        // or a finish while the activity is alive. If the activity is already
                        // closing, neither callback turns it back on.
                        setInteractionEnabled(false);

                        if (isAlgoModelEnabled()) {
                            createBuryPoint().trackRecordAlgo(1); // 需要
                        } else {
                            createBuryPoint().trackRecordAlgo(0); // 无需
                        }

                        createBuryPoint().trackRecordState("onRecordStart", "ok");
                        if (videoCallback != null) {
                            videoCallback.onStartRecord();
                        }
                    }

                    @Override
                    public void onRecordError(Exception e) {
                        createBuryPoint().trackRecordState("onRecordException", e.getMessage());
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            createBuryPoint().trackRecordState("onRecordException", "activity exception");
                            return;
                        }

                        exceptionOccurred = true;
                        createBuryPoint().trackRecordError(startTime, System.currentTimeMillis(),
                                pageParams.card.detectBadFrameRatio, String.valueOf(e));

                        setInteractionEnabled(true);
                        showRecordFailDialog();
                    }

                    @Override
                    public void onRecordFinished(@NonNull RecordCallback.RecordResult result) {
                        createBuryPoint().trackRecordState("onRecordFinished", "ok");
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            createBuryPoint().trackRecordState("onRecordFinished", "activity exception");
                            return;
                        }

                        setInteractionEnabled(true);
                        if (exceptionOccurred) {
                            createBuryPoint().trackRecordState("onRecordFinished", "exp exception");
                            return;
                        }

                        if (videoCallback != null) {
                            videoCallback.onRecordResult(result);
                        }
                    }
                }, buildVideoConfigs());
    }

    /**
     * Exactly one config, with no audio and a maximum duration of the card's video length in
     * milliseconds.
     */
    public VideoConfig[] buildVideoConfigs() {
        VideoConfig[] configs = new VideoConfig[1];
        VideoConfig config = new VideoConfig();
        config.needAudio = false;
        config.maxDuration = pageParams.card.videoLength * 1000;
        configs[0] = config;
        return configs;
    }

    @Override
    public void onDetectStateChanged(boolean isDetecting) {

    }

    /**
     * Error tracking runs first, while the business params still describe the live page. The page
     * is then finished, which stops detection, before the SDK exits with the error info.
     */
    @Override
    public void onError(OneSdkError error, JSONObject errorInfo) {
        reportErrorEvent(error);
        finishPage();
        OneSdkManager.exitWithTracking(error, errorInfo);
    }

    /**
     * Showing the capture layer tracks a photo start only outside the upload page. Hiding it tries
     * to restart detection.
     */
    public void setSurfaceVisible(boolean isVisible) {
        if (isVisible && !isUploadPage()) {
            reportPhotoStart();
        }

        this.detectView.setCaptureLayerVisible(isVisible);
        if (!isVisible) {
            startDetection();
        }
    }

    public final void setPreviewShown(boolean isShown) {
        detectView.setPreviewVisible(isShown);

        if (!isShown) {
            startDetection();
        }
    }

    /**
     * Sends the text to the same view setter attachView uses for the card's collect-frame URL.
     */
    @Override
    public void setGuideText(String str) {
        detectView.setCollectFrameUrl(str);
    }

    @Override
    public void setImageUri(Uri uri) {
        detectView.setImageUri(uri);
    }

    @Override
    public void setOutlineUrl(String outlineUrl) {
        detectView.setOutlineUrl(outlineUrl);
    }

    @Override
    public void setProgressVisible(boolean visible) {
        detectView.setProgressVisible(visible);
    }

    /**
     * Changes the card in place. isAlgoModelEnabled and tracking see it at once, but an existing
     * cameraConfig keeps its old algorithm flag until configureCameraOptions runs again.
     */
    @Override
    public void setAlgoModelSwitch(boolean isOn) {
        pageParams.card.algoModelSwitch = isOn;
    }

    /**
     * Disabling does not stop a running round; it only blocks later starts. Enabling tries to
     * start at once.
     */
    @Override
    public void setDetectEnabled(boolean enabled) {
        detectEnabled = enabled;
        if (enabled) {
            startDetection();
        }
    }

    public boolean isUploadPage() {
        return detectView.isUploadPage();
    }

    @Override
    public void hideGuideOverlay() {
        detectView.setGuideOverlayVisible(false);
    }

    @Override
    public void showCaptureProgress() {
        reportCaptureStart();
        detectView.setGuideOverlayVisible(true);
    }

    public void showRecordFailDialog() {
        createConfirmDialog()
                .showRecordFailDialog(new OneSdkFaceNotifyDialog.CustomClickListener() {
                    @Override
                    public void onClick() {

                    }
                });

    }

    @Override
    public void toggleTorch() {
        createBuryPoint().trackTorchClick();
        setTorchEnabled(!flashEnabled);
    }

    /**
     * Saves and shows the opposite of the current setting. Playback is stopped only when voice was
     * on and is being turned off.
     */
    @Override
    public void toggleVoice() {
        createBuryPoint().trackVoiceClick();
        boolean voiceSwitchOn = isVoiceOn();
        saveVoiceSwitch(!voiceSwitchOn);
        detectView.setVoiceOn(!voiceSwitchOn);
        if (voiceSwitchOn) {
            IMediaPlayer.getInstance().stop();
        }
    }

    /**
     * A container id of 0 means there is nowhere to show the fragment, so nothing happens and
     * detection goes on. commitAllowingStateLoss lets the swap happen even after state is saved.
     * The fragment is kept so onFragmentRemoved can remove it and startDetection can refuse while
     * it is detached.
     */
    @Override
    public void showFragment(Fragment fragment) {
        int rootId = detectView.getFragmentContainerId();
        if (rootId == 0) {
            return;
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(rootId, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();

        this.fragment = fragment;
        stopDetection();
    }

    @Override
    public int getPageType() {
        return pageParams.pageType;
    }

    @Override
    public String getPageId() {
        return detectView.isUploadPage() ? uploadPageId : collectPageId;
    }

    /**
     * Cancels the pending focus-hint hide before the strategy is destroyed.
     */
    @Override
    public void onDestroy() {
        removeDelayedCallback(hideHintTask);
        strategy.onDestroy();
    }

    /**
     * The config's NV21 flag picks the decoder, so cameraConfig must exist before frames are
     * decoded.
     */
    @Override
    public Bitmap decodeFrame(byte[] data, int width, int height, int deviceOrientation) {
        return cameraConfig.isNv21()
                ? ImageUtils.decodeNv21(data, width, height, isPortrait(), deviceOrientation)
                : ImageUtils.decodeYuv(data, width, height, isPortrait(), deviceOrientation);
    }

    /**
     * 按检测框在预览中的位置裁剪图片
     */
    @Override
    public Bitmap cropBitmap(Bitmap source) {
        if (source == null) {
            return null;
        }

        detectView.getPreviewLocation(viewLocation);
        detectView.getRegionLocation(viewSize);
        int width = detectView.getPreviewWidth();
        int height = detectView.getPreviewHeight();
        int regionWidth = detectView.getRegionWidth();
        int regionHeight = detectView.getRegionHeight();
        // Adding 0.5 before the int cast rounds non-negative values to the nearest pixel.
        int left = width == 0 ? 0 : (int) (source.getWidth() * ((float) (viewSize[0] - viewLocation[0]) / width) + 0.5f);
        left = left < 0 ? 0 : (left >= source.getWidth() ? source.getWidth() - 1 : left);
        int top = height == 0 ? 0 : (int) (source.getHeight() * ((float) (viewSize[1] - viewLocation[1]) / height) + 0.5f);
        top = top < 0 ? 0 : (top >= source.getHeight() ? source.getHeight() - 1 : top);

        int cropWidth = width == 0 ? source.getWidth() : (int) (source.getWidth() * ((float) regionWidth / width) + 0.5f);
        cropWidth = cropWidth <= 0 ? 1 : (cropWidth + left > source.getWidth() ? source.getWidth() - left : cropWidth);
        int cropHeight = height == 0 ? source.getHeight() : (int) (source.getHeight() * ((float) regionHeight / height) + 0.5f);
        cropHeight = cropHeight <= 0 ? 1 : (cropHeight + top > source.getHeight() ? source.getHeight() - top : cropHeight);

        return Bitmap.createBitmap(source, left, top, cropWidth, cropHeight);
    }

    /**
     * Scales the region's edges into picture coordinates and tests that the box lies fully inside.
     * With a 500-wide preview, a region 50 in and 400 wide, and a 1000-wide picture, the box needs
     * left at least 100 and right at most 900.
     */
    @Override
    public boolean isInsideRegion(int pictureWidth, int pictureHeight, float left, float top, float right, float bottom) {
        detectView.getPreviewLocation(viewLocation);
        detectView.getRegionLocation(viewSize);
        int width = detectView.getPreviewWidth();
        int height = detectView.getPreviewHeight();
        int regionWidth = detectView.getRegionWidth();
        int regionHeight = detectView.getRegionHeight();

        return left >= (viewSize[0] - viewLocation[0]) * pictureWidth / (float) width
                && top >= (viewSize[1] - viewLocation[1]) * pictureHeight / (float) height
                && right <= (viewSize[0] - viewLocation[0] + regionWidth) * pictureWidth / (float) width
                && bottom <= (viewSize[1] - viewLocation[1] + regionHeight) * pictureHeight / (float) height;
    }

    /**
     * Maps the box into preview-view coordinates, intersects it with the region and divides the
     * overlap area by the region area. For example, a 400 by 400 region at the origin and a box
     * mapped to x 200 to 600 over the full height overlap by 200 by 400, giving 0.5. No overlap on
     * either axis gives 0.
     */
    @Override
    public float computeOverlapRatio(int pictureWidth, int pictureHeight, float left, float top, float right, float bottom) {
        detectView.getPreviewLocation(viewLocation);
        detectView.getRegionLocation(viewSize);

        float regionLeft = viewSize[0] - viewLocation[0];
        float regionTop = viewSize[1] - viewLocation[1];
        float regionRight = regionLeft + detectView.getRegionWidth();
        float regionBottom = regionTop + detectView.getRegionHeight();

        float photoLeft = left * detectView.getPreviewWidth() / pictureWidth;
        float photoTop = top * detectView.getPreviewHeight() / pictureHeight;
        float photoRight = detectView.getPreviewWidth() * right / pictureWidth;
        float photoBottom = detectView.getPreviewHeight() * bottom / pictureHeight;

        float actualLeft = Math.max(regionLeft, photoLeft);
        float actualTop = Math.max(regionTop, photoTop);
        float actualRight = (regionRight < photoRight ? regionRight : photoRight);
        float actualBottom = (regionBottom < photoBottom ? regionBottom : photoBottom);

        float actualWidth = actualRight - actualLeft;
        float actualHeight = actualBottom - actualTop;

        if (actualWidth <= 0) {
            return 0;
        }

        if (actualHeight <= 0) {
            return 0;
        }

        return actualWidth * actualHeight / (detectView.getRegionWidth() * detectView.getRegionHeight());
    }

    /**
     * Plays nothing unless both the card's broadcast switch and the saved voice setting are on. A
     * raw resource id of 0 or more is preferred; otherwise a voice file is played if its path
     * exists. A failure while checking the file counts as missing. The completion listener is
     * attached after playback starts.
     */
    @Override
    public void playVoice(String text, MediaPlayer.OnCompletionListener completionListener) {
        if (!pageParams.card.voicebroadcastSwitch) {
            return;
        }

        // 加载本地语音包
        if (isVoiceOn()) {
            int localRawResource = ResourceUtil.getRawId(pageParams.bizType, text);
            if (localRawResource >= 0) {
                IMediaPlayer.getInstance().playRaw(localRawResource);
                if (completionListener != null) {
                    IMediaPlayer.getInstance().setOnCompletionListener(completionListener);
                }
            } else {
                String path = ResourceUtil.getVoicePath(pageParams.bizType, text);
                if (!TextUtils.isEmpty(path)) {
                    boolean exists = false;
                    try {
                        exists = new File(path).exists();
                    } catch (Throwable ignored) {
                    }
                    if (exists) {
                        IMediaPlayer.getInstance().playFile(path);
                        if (completionListener != null) {
                            IMediaPlayer.getInstance().setOnCompletionListener(completionListener);
                        }
                    }
                }
            }
        }
    }

    /**
     * Scratch arrays reused by the geometry methods. viewLocation gets the preview's location and
     * viewSize gets the region's location, not a size.
     */
    public int[] viewLocation = new int[2];
    public int[] viewSize = new int[2];

    /**
     * Null until the first preview success.
     */
    @Override
    public OneSdkCameraInfo getCameraInfo() {
        return cameraInfo;
    }

    @Override
    public GuideResponseResult.Card getCard() {
        return pageParams.card;
    }

    @Override
    public DetectController getDetectController() {
        return this;
    }

    @Override
    public void playVoicePrompt(String mark) {
        playVoice(mark, null);
    }

    @Override
    public void onPhotoTap() {

    }

    @Override
    public PhotoFrameConfig getPhotoFrameConfig() {
        return frameConfig;
    }

    /**
     * Always stores the config. Only when needCallback is set are its float edges truncated to
     * ints, for example 10.9 to 10, and written into cameraConfig as the detect region, which then
     * must be non-null.
     */
    @Override
    public void applyFrameConfig(PhotoFrameConfig frameConfig, boolean needCallback) {
        this.frameConfig = frameConfig;
        if (needCallback) {
            cameraConfig.setDetectRegion(DetectRegion.of((int) frameConfig.left, (int) frameConfig.top, (int) frameConfig.right, (int) frameConfig.bottom));
        }
    }

    /**
     * Each call makes a new dialog. Upload mode is on when no camera config exists. Showing raises
     * dialogDepth to at least 1 and stops detection. A click lowers it, never below 0, and tries
     * to restart, which succeeds only once no other dialog or loading remains.
     */
    @Override
    public OneSdkDialog createConfirmDialog() {
        return new OneSdkDialog(activity)
                .setBusinessParam(buildBusinessParam())
                .setTextColor(getThemeColor())
                .setUploadMode(cameraConfig == null)
                .setShowCallback(new Runnable() {
                    @Override
                    public void run() {
                        if (isDebugBuild()) {
                            OneSdkManager.getLogBuffer().appendLog("->dialogShow");
                        }
                        dialogDepth = Math.max(1, dialogDepth + 1);
                        stopDetection();
                    }
                }).setClickCallback(new Runnable() {
                    @Override
                    public void run() {
                        if (isDebugBuild()) {
                            OneSdkManager.getLogBuffer().appendLog("->dialogDismiss");
                        }
                        dialogDepth = Math.max(0, dialogDepth - 1);
                        startDetection();
                    }
                });
    }

    /**
     * Uses the same depth pattern as the confirm dialog: showing raises loadingDepth to at least 1
     * and stops detection, and hiding lowers it, never below 0, then tries to restart.
     */
    @Override
    public DiSafetyLoading createLoadingDialog() {
        return new DiSafetyLoading(activity)
                .setIcon(R.drawable.safety_onesdk_loading)
                .setListener(new DiSafetyLoading.LoadingListener() {
                    @Override
                    public void onShow() {
                        if (isDebugBuild()) {
                            OneSdkManager.getLogBuffer().appendLog("->loadingShow");
                        }
                        loadingDepth = Math.max(1, loadingDepth + 1);
                        stopDetection();
                    }

                    @Override
                    public void onHide() {
                        if (isDebugBuild()) {
                            OneSdkManager.getLogBuffer().appendLog("->loadingHide");
                        }
                        loadingDepth = Math.max(0, loadingDepth - 1);
                        startDetection();
                    }
                });
    }

    public void showExitDialog(OneSdkFaceNotifyDialog.CustomClickListener listener, OneSdkFaceNotifyDialog.CustomClickListener listener1) {
        createConfirmDialog().showExitAlertDialog(listener, listener1);
    }

    /**
     * A new tracker is built on each call, so every event carries the field values as they are at
     * that moment.
     */
    @Override
    public BuryPoint createBuryPoint() {
        return new BuryPoint(buildBusinessParam());
    }

    /**
     * The mapping is not one to one by name: bizType carries the card name, sdkVersion the session
     * id, pageType the page id, and captureSeq the round number clamped so -1 becomes 0.
     */
    public final BuryPoint.BusinessParam buildBusinessParam() {
        BuryPoint.BusinessParam param = new BuryPoint.BusinessParam();
        param.oneId = pageParams.oneId;
        param.token = pageParams.token;
        param.bizCode = pageParams.bizCode;
        param.cardArray = pageParams.cardArray;
        param.bizType = pageParams.card.cardName;
        param.algo = isAlgoModelEnabled() ? 1 : 0;
        param.captureSwitch = BuryPointAlivePlanHelper.getAlivePlan(pageParams.card.alivePlan);
        param.captureSeq = Math.max(frameIndex, 0);
        param.pageType = getPageId();
        param.sdkVersion = sessionId;
        param.debugLevel = pageParams.card.featureNumbers;
        param.flowTag = pageParams.card.isRealTimeUpload;
        param.oneStopModel = pageParams.card.oneStopModel;

        return param;
    }

    @Override
    public void stopAlgo() {
        if (OneSdkManager.getDetectProcess() == null) {
            reportError(OneSdkError.ERROR_700061);
            return;
        }

        OneSdkManager.getDetectProcess().stopAlgo();
    }

    /**
     * The process check matters. Without it, stopDetection's state check would call reportError,
     * whose onError calls finishPage again, and this would repeat without end while the activity
     * is not yet finishing.
     */
    @Override
    public void finishPage() {
        if (OneSdkManager.getDetectProcess() != null) {
            stopDetection();
        }

        activity.finish();
    }

    public Fragment fragment = null;

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * Packs the UUID's 16 bytes into URL-safe Base64 without padding, which is 22 characters. It
     * then swaps '_' for '-', so the id holds only letters, digits and '-'.
     */
    public final String generateRandomId() {
        UUID uuid = UUID.randomUUID();
        ByteBuffer byteBuffer = ByteBuffer.wrap(new byte[16]);
        byteBuffer.putLong(uuid.getMostSignificantBits());
        byteBuffer.putLong(uuid.getLeastSignificantBits());
        String uuidRes = Base64.encodeToString(byteBuffer.array(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);

        return uuidRes.replace('_', '-');
    }

    /**
     * Tied to the SDK's log-dump switch rather than to the build type; it gates the lifecycle log
     * lines.
     */
    public final boolean isDebugBuild() {
        return OneSdkManager.shouldDumpLog();
    }

    /**
     * For the zh-HK locale the card's gradient start color is used; otherwise its theme color.
     * Both pass the theme resource color as the default.
     */
    public final int getThemeColor() {
        int defaultColor = activity.getResources().getColor(R.color.df_theme_color);

        // 语言为zh-HK时，使用渐变色开始色
        if (TextUtils.equals("zh-HK", OneSdkManager.getParam().locale)) {
            return ViewColorUtils.parseColor(pageParams.card.viewColor.gradientStartColor, defaultColor);
        }

        return ViewColorUtils.parseColor(pageParams.card.viewColor.themeColor, defaultColor);
    }

    /**
     * Runs a focus pass with method 1 and hands the focus result to callback; no capture happens
     * here.
     */
    @Override
    public void focusAndCapture(IFocusCallback callback) {
        focusCamera(true, 1, callback);
    }

    /**
     * The page is finished first. If the process still exists it is then told about the camera
     * error for this page type; otherwise ERROR_700061 is reported.
     */
    public final void finishWithCameraError() {
        finishPage();

        if (OneSdkManager.getDetectProcess() == null) {
            reportError(OneSdkError.ERROR_700061);
            return;
        }

        OneSdkManager.getDetectProcess().notifyCameraError(getPageType());
    }

    /**
     * 上报错误并结束页面
     */
    public final void reportError(OneSdkError error) {
        this.onError(error, null);
    }

}
