/*
 * Declares, as abstract methods, what a concrete detect presenter supplies (dialogs, camera,
 * preview, frame maths and view updates), and builds the DetectController methods on top of them,
 * each forwarding to one abstract member. A strategy holding the controller therefore reaches the
 * subclass only through these forwards. playVoice has no body here, so the subclass provides it
 * and playAudio reuses it. The other concrete methods are defaults a subclass may override. The
 * interaction flag is the only state the class keeps itself.
 */
package com.didi.safety.onesdk.business.detect;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.business.BuryPoint;
import com.didi.safety.onesdk.business.DetectController;
import com.didi.safety.onesdk.business.OneSdkDialog;
import com.didi.safety.onesdk.business.base.IPresenter;
import com.didi.safety.onesdk.business.callback.IFocusCallback;
import com.didi.safety.onesdk.business.callback.IPhotoCallback;
import com.didi.safety.onesdk.business.callback.IVideoCallback;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.config.PhotoFrameConfig;
import com.didichuxing.dfbasesdk.utils.DiSafetyLoading;

import org.json.JSONObject;

/**
 * Presenter of a detect page and the page's detect controller: the controller's calls go to the
 * presenter's own members (its bury point, dialogs, camera and voice).
 */
public abstract class BaseDetectPresenter implements IPresenter, IDetectViewListener, DetectController {

    public abstract void attachView(IDetectView detectView);

    public abstract BuryPoint createBuryPoint();

    public abstract OneSdkDialog createConfirmDialog();

    public abstract DiSafetyLoading createLoadingDialog();

    public abstract void onError(OneSdkError error, JSONObject errorInfo);

    public abstract void finishPage();

    public abstract GuideResponseResult.Card getCard();

    public abstract int getPageType();

    public abstract void setModels(String[] models);

    public abstract void capturePhoto(IPhotoCallback photoCallback);

    public abstract void startRecording(IVideoCallback videoCallback);

    public abstract void playVoicePrompt(String mark);

    public abstract void applyFrameConfig(PhotoFrameConfig frameConfig, boolean needCallback);

    public abstract void hidePreview();

    public abstract void showPreview();

    public abstract void startHintAnimation(Animator.AnimatorListener listener);

    public abstract void pauseDetection();

    public abstract void restartFlow();

    public abstract void setStatusBarColor(int colorValue);

    public abstract void onRetry();

    public abstract void focusWithoutCallback();

    public abstract void focusAndCapture(IFocusCallback callback);

    public abstract void showTipText(String tips, int resultCode);

    public abstract void onFragmentRemoved();

    public abstract void showFragment(Fragment fragment);

    public abstract void onDetectStateChanged(boolean isDetecting);

    public abstract void setGuideText(String str);

    public abstract void setImageUri(Uri uri);

    public abstract void setOutlineUrl(String outlineUrl);

    public abstract void setProgressVisible(boolean visible);

    public abstract void setAlgoModelSwitch(boolean isOn);

    public abstract void setDetectEnabled(boolean enabled);

    public abstract void hideGuideOverlay();

    public abstract void showCaptureProgress();

    public abstract Bitmap decodeFrame(byte[] data, int width, int height, int deviceOrientation);

    public abstract Bitmap cropBitmap(Bitmap source);

    public abstract boolean isInsideRegion(int pictureWidth, int pictureHeight, float left, float top, float right, float bottom);

    public abstract float computeOverlapRatio(int pictureWidth, int pictureHeight, float left, float top, float right, float bottom);

    public abstract void stopAlgo();

    /** False while the page must not take touches (e.g. while recording). */
    public boolean interactionEnabled = true;

    /**
     * The flag starts true, so touches are taken until something clears it.
     */
    public boolean isInteractionEnabled() {
        return interactionEnabled;
    }

    /**
     * Plain setter with no notification: once set to false, the page stays without touches until a
     * later call sets it back to true.
     */
    public void setInteractionEnabled(boolean enabled) {
        interactionEnabled = enabled;
    }

    /** GLSurfaceUtils.PhotoFrameConfigCallback of the presenters that place a photo frame. */
    public void onConfigReady(PhotoFrameConfig config, boolean isUseX) {
        // isUseX arrives as needCallback, so the caller of the frame config decides whether the
        // subclass is asked to report back.
        applyFrameConfig(config, isUseX);
    }

    /**
     * Empty by default, so a detect page without an agreement link need not override it.
     */
    @Override
    public void onAgreementClick() {
    }

    /** Milliseconds between two photos the page takes of the detection. */
    public long getCaptureInterval() {
        // A fixed default of one second; a subclass overrides it to capture more or less often.
        return 1000;
    }

    /** Seconds a clip of the card records (its guide's video length). */
    public int getRecordDuration() {
        // With no card the clip length is 0 seconds instead of a NullPointerException. A card
        // whose videoLength is 5 records 5 seconds.
        GuideResponseResult.Card card = getCard();
        return card == null ? 0 : card.videoLength;
    }

    /** The camera preview shows its first frames. */
    public void onPreviewReady() {
    }

    /** False while the business is still busy with a detection it started. */
    public boolean isDetectIdle() {
        // The default of true means a business that tracks no detection of its own never holds the
        // page up.
        return true;
    }

    /** The detection of the page begins (its strategy starts analysing frames). */
    public void onDetectBegin() {
    }

    @Override
    public BuryPoint getBuryPoint() {
        // Each call goes to createBuryPoint again, so whether callers share one instance is up to
        // the subclass.
        return createBuryPoint();
    }

    @Override
    public OneSdkDialog getDialog() {
        // Like the bury point, the dialog comes from the factory method on every call.
        return createConfirmDialog();
    }

    @Override
    public DiSafetyLoading getLoading() {
        // The loading indicator is likewise rebuilt or reused as createLoadingDialog decides.
        return createLoadingDialog();
    }

    @Override
    public void exitWithError(OneSdkError error, JSONObject extras) {
        // Ending the session with an error is the subclass's onError; the extras JSON is passed on
        // unchanged.
        onError(error, extras);
    }

    @Override
    public void exit() {
        // Leaves the page through finishPage only; unlike exitWithError, no error is handed on.
        finishPage();
    }

    @Override
    public GuideResponseResult.Card getCurrentCard() {
        return getCard();
    }

    @Override
    public int getDetectStep() {
        // The detect step is the page type, the value PageParams keeps for the uploader.
        return getPageType();
    }

    @Override
    public void switchModels(String[] modelNames) {
        setModels(modelNames);
    }

    @Override
    public void playAudio(String path, MediaPlayer.OnCompletionListener listener) {
        // Audio by path goes through the same playVoice as voice file names, so the subclass's
        // playVoice receives both kinds of argument.
        playVoice(path, listener);
    }

    @Override
    public void onDetectFinish(int code) {
        // Only marks the detection as stopped; the code is not forwarded, so every code ends the
        // same way here.
        onDetectStateChanged(false);
    }

    @Override
    public void takePhoto(IPhotoCallback callback) {
        // The photo is taken by the subclass's capturePhoto, which receives the same callback.
        capturePhoto(callback);
    }

    @Override
    public void showConfirmUploadPage() {
        // On a detect page, showing the confirm-upload page amounts to hiding the camera preview.
        hidePreview();
    }
}
