/*
 * Declares as abstract the hooks a concrete guide presenter provides, and implements the
 * DetectController methods on top of them. A business strategy can therefore drive the guide page
 * with the same calls it uses on a detect page. Calls that need a running detection do less here:
 * model switching does nothing, takePhoto only stores its callback, and the confirm-upload call is
 * empty. uploadImage is the one path that fetches the business itself, from OneSdkManager, handing
 * an album photo to its detect strategy before the upload.
 */
package com.didi.safety.onesdk.business.guide;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.media.MediaPlayer;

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
import com.didichuxing.dfbasesdk.utils.DiSafetyLoading;

import org.json.JSONObject;

/**
 * Presenter of a guide page. It is the page's detect controller too: the controller's calls go
 * to the guide's own members (its bury point, dialog, loading, card and voice).
 */
public abstract class BaseGuidePresenter implements IPresenter, IGuideViewListener, DetectController {

    public abstract void bindView(IGuideView view);

    public abstract BuryPoint buildBuryPoint();

    public abstract OneSdkDialog buildNotifyDialog();

    public abstract DiSafetyLoading buildLoading();

    public abstract void finishWithError(OneSdkError oneSdkError, JSONObject extras);

    public abstract void finishActivity();

    public abstract GuideResponseResult.Card getCardInfo();

    public abstract int getDetectType();

    /**
     * This overload takes no listener and is separate from the DetectController playVoice below,
     * which routes to playVoiceFile.
     */
    public abstract void playVoice(String voice);

    public abstract void playVoiceFile(String file, MediaPlayer.OnCompletionListener listener);

    /**
     * The no-code form that onDetectFinish(int) ends in.
     */
    public abstract void onDetectFinish();

    public abstract void setStatusBarStyle(int type);

    public abstract void onVoiceText(String text);

    public abstract void onTipText(String text);

    public abstract void onVideoRecorded(String path, int fileLength);

    public abstract void onPreviewStarted();

    public abstract void onCaptureStart();

    public abstract void onCaptureStop();

    public abstract void onTorchChanged(boolean on);

    public abstract Bitmap decodeFrame(byte[] data, int width, int height, int previewFormat);

    public abstract void onDetectStateChanged(boolean detecting);

    public abstract float computeScore(int width, int height, float previewWidthRatioInFrameWidth, float previewHeightRatioInFrameHeight, float quaMarginWidthRatio, float quaMarginHeightRatio);

    public abstract boolean checkFrame(int width, int height, float previewWidthRatioInFrameWidth, float previewHeightRatioInFrameHeight, float quaMarginWidthRatio, float quaMarginHeightRatio);

    public abstract Bitmap processBitmap(Bitmap bitmap);

    public abstract void setCaptureEnabled(boolean enabled);

    public abstract void onPermissionsResult(String[] permissions);

    public abstract void onDetectTimeout();

    public abstract void onCameraOpened();

    public abstract void onCameraClosed();

    public abstract void onFlashChanged(boolean isOn);

    /**
     * Where takePhoto leaves the callback; whether it is ever called is up to the subclass.
     */
    public abstract void setPhotoCallback(IPhotoCallback callback);

    public abstract void setVideoCallback(IVideoCallback callback);

    public abstract void setFocusCallback(IFocusCallback callback);

    public abstract void attachFragment(Fragment fragment);

    public abstract void onRetake();

    public abstract void playGuideAnimation(Animator.AnimatorListener listener);

    @Override
    public BuryPoint getBuryPoint() {
        // Each DetectController getter asks its builder again, so the subclass decides whether one
        // instance is reused.
        return buildBuryPoint();
    }

    @Override
    public OneSdkDialog getDialog() {
        return buildNotifyDialog();
    }

    @Override
    public DiSafetyLoading getLoading() {
        return buildLoading();
    }

    @Override
    public void exitWithError(OneSdkError error, JSONObject extras) {
        // The subclass ends the session; error and extras pass through unchanged.
        finishWithError(error, extras);
    }

    @Override
    public void exit() {
        // A plain finish of the page, with no error result.
        finishActivity();
    }

    @Override
    public GuideResponseResult.Card getCurrentCard() {
        return getCardInfo();
    }

    @Override
    public int getDetectStep() {
        // The step is the card's index in the guide's card list, the value PageParams keeps as
        // detectType.
        return getDetectType();
    }

    /** The guide page runs no detection, so there are no models to switch. */
    @Override
    public void switchModels(String[] modelNames) {
    }

    @Override
    public void playVoice(String fileName, MediaPlayer.OnCompletionListener listener) {
        // Both a voice file name and, below, an audio path land in playVoiceFile, so it receives
        // either form.
        playVoiceFile(fileName, listener);
    }

    @Override
    public void playAudio(String path, MediaPlayer.OnCompletionListener listener) {
        playVoiceFile(path, listener);
    }

    @Override
    public void onDetectFinish(int code) {
        // The code is dropped; the guide only learns that the detection finished.
        onDetectFinish();
    }

    /** The guide page has no camera: a photo can only be taken on the detect page. */
    @Override
    public void takePhoto(IPhotoCallback callback) {
        setPhotoCallback(callback);
    }

    @Override
    public void showConfirmUploadPage() {
    }

    /**
     * A photo picked from the album stands for the card: the picture (turned upright by
     * orientation degrees) goes to the detect strategy and the business uploads it.
     */
    public void uploadImage(android.net.Uri uri, Bitmap bitmap, int orientation) {
        // Without a business strategy or a decoded bitmap, the pick is dropped silently, with no
        // dialog and no upload.
        com.didi.safety.onesdk.business.BusinessStrategy business = com.didi.safety.onesdk.manager.OneSdkManager.getBusinessStrategy();
        if (business == null || bitmap == null) {
            return;
        }
        Bitmap upright = bitmap;
        // Only a turn that is not a whole multiple of 360 is applied. 0 and 360 keep the bitmap,
        // 90 turns a 4000x3000 picture into 3000x4000, and -90 is rotated too, since -90 % 360 is
        // -90.
        if (orientation % 360 != 0) {
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.postRotate(orientation);
            // The filter flag set to true smooths the pixels of the rotated copy.
            upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        // The picture reaches the strategy before the upload starts, and the guide's card index is
        // the page type handed to upload.
        business.getDetectStrategy().onBitmapResult(upright);
        business.upload(getDetectType());
    }

    /** The picked photo could not be read: the user is told and may pick again. */
    public void onAlbumImageFailed() {
        // Goes through getDialog, and so through buildNotifyDialog, on each failure.
        getDialog().showCaptureFailDialog(null);
    }
}
