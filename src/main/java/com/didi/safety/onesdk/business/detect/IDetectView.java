/*
 * Splits the detect page's view contract into accessors each view implements and default methods
 * the presenter calls, most of which forward to one of those accessors or to the preview view. The
 * preview view is the GL surface unless overridden, and every size, location and region default
 * derives from it. A view whose surface is null therefore yields zero sizes and leaves location
 * arrays untouched instead of failing. The defaults with empty bodies (URLs, focus hint, record
 * time and reselect controls) let a view without those parts ignore them.
 */
package com.didi.safety.onesdk.business.detect;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.view.View;

import com.didi.safety.onesdk.business.base.IView;
import com.didi.safety.onesdk.business.model.GuideResponseResult;

/**
 * The view of a detect page. The detect presenter reaches the camera preview and the page's texts
 * through the second group of methods; by default they go to the view's own members (the preview
 * is its GL surface), and a view that has more of them overrides them.
 */
public interface IDetectView extends IView {

    void setStatusText(String statusText);

    void setTipText(String tipText);

    boolean isReady();

    void setSurfaceVisible(boolean visible);

    void setRectangleColors(int[] colors);

    int getTextColor();

    void setTorchEnabled(boolean enable);

    void setTitleText(String titleText);

    void setSubtitleText(String subtitleText);

    void setImageUri(Uri imageUri);

    void setButtonEnabled(boolean isEnabled);

    void setMirrorEnabled(boolean enabled);

    void setFlashEnabled(boolean enabled);

    boolean isAnimating();

    void startAnimation(int animation, Animator.AnimatorListener listener);

    String getHint();

    void setCancelable(boolean cancelable);

    void setWarningText(String message);

    void setErrorText(String errorText);

    void setHintText(String message);

    int getMaxProgress();

    int getProgressValue();

    void setVoiceEnabled(boolean enabled);

    void setSoundEnabled(boolean enabled);

    void setColorArray(int[] colorArray);

    void setPresetIndex(int presetIndex);

    void setRecordingEnabled(boolean enabled);

    void reset();

    void showMessage(String message);

    void showDialog(String title, String message);

    void setLightEnabled(boolean enable);

    /**
     * isViewAttached returns this too; the horizontal and vertical views report true once attach
     * has found their GL surface.
     */
    boolean isPreviewing();

    View getRootView();

    void showPreviewBitmap(Bitmap bitmap);

    void setProgressVisible(boolean visible);

    void setVideoUri(Uri videoUri);

    void setFileName(String fileName);

    /** Width of the camera preview in pixels. */
    int getFrameCount();

    int getOrientation();

    void setAudioUri(Uri audioUri);

    void setLabelText(String text);

    void setCaptionText(String labelText);

    void setResultUri(Uri uri);

    void setResultBitmap(Bitmap bitmap);

    /**
     * Backs getPreviewView, so it decides what every preview size and location default measures.
     */
    GLSurfaceView getGlSurfaceView();

    void setVisibleState(boolean visible);

    void release();

    // What the detect presenter calls.

    default View getPreviewView() {
        // A view whose preview is not its GL surface overrides this, and the size, location and
        // visibility defaults follow it.
        return getGlSurfaceView();
    }

    default boolean isViewAttached() {
        return isPreviewing();
    }

    /**
     * Returns 0 when there is no preview view, and also before layout, since View.getWidth stays 0
     * until the view is measured.
     */
    default int getPreviewWidth() {
        View preview = getPreviewView();
        return preview != null ? preview.getWidth() : 0;
    }

    default int getPreviewHeight() {
        View preview = getPreviewView();
        return preview != null ? preview.getHeight() : 0;
    }

    /**
     * Fills location with the screen x then y. With no preview the array keeps whatever it held,
     * so a caller reading it should pre-fill it.
     */
    default void getPreviewLocation(int[] location) {
        View preview = getPreviewView();
        if (preview != null) {
            preview.getLocationOnScreen(location);
        }
    }

    /** The frame the card or face has to fill; the whole preview unless the view has one. */
    default View getFrameView() {
        // A view with a separate frame overrides this, but the region size and location below call
        // the preview methods, not this one, so they need overriding too.
        return getPreviewView();
    }

    default int getRegionWidth() {
        return getPreviewWidth();
    }

    default int getRegionHeight() {
        return getPreviewHeight();
    }

    default void getRegionLocation(int[] location) {
        getPreviewLocation(location);
    }

    /** Id of the container fragments are shown in; 0 when the view has none. */
    default int getFragmentContainerId() {
        // 0 is not a valid view id, so it marks a view that has no container for fragments.
        return 0;
    }

    default boolean isUploadPage() {
        return false;
    }

    default void onDetectStop() {
    }

    default void playHintAnimation(long duration, Animator.AnimatorListener listener) {
        startAnimation((int) duration, listener);
    }

    default void setViewColor(GuideResponseResult.ViewColor viewColor) {
        // Goes to applyViewColor, which the horizontal and vertical views leave empty.
        applyViewColor(viewColor);
    }

    default void setCardTitle(String title) {
        setTitleText(title);
    }

    default void setCardDescription(String description) {
        setSubtitleText(description);
    }

    default void setHintTitle(String title) {
        setLabelText(title);
    }

    default void setPreviewUrl(String url) {
    }

    default void setCollectFrameUrl(String url) {
    }

    default void setGuideFrameUrl(String url) {
    }

    default void setOutlineUrl(String url) {
    }

    default void setFlashOn(boolean on) {
        // Flash state and flashlight button visibility go to two different members:
        // setFlashEnabled here and setLightEnabled below.
        setFlashEnabled(on);
    }

    default void setFlashlightVisible(boolean visible) {
        setLightEnabled(visible);
    }

    default void setVoiceOn(boolean on) {
        setVoiceEnabled(on);
    }

    default void setVoiceButtonVisible(boolean visible) {
        setSoundEnabled(visible);
    }

    default void setCaptureButtonVisible(boolean visible) {
        // Visibility is passed to setButtonEnabled, so each view decides whether hiding means
        // disabling.
        setButtonEnabled(visible);
    }

    default void setCaptureLayerVisible(boolean visible) {
        setSurfaceVisible(visible);
    }

    default void setFocusHintVisible(boolean visible) {
    }

    /**
     * The guide image is shown through showPreviewBitmap, while setThumbImage further down uses
     * setResultBitmap.
     */
    default void setGuideImage(Bitmap bitmap) {
        showPreviewBitmap(bitmap);
    }

    default void setGuideOverlayVisible(boolean visible) {
        setVisibleState(visible);
    }

    default void setMaxRecordTime(int millis) {
    }

    default void setPreviewVisible(boolean visible) {
        View preview = getPreviewView();
        if (preview != null) {
            // GONE rather than INVISIBLE, so while hidden the preview also gives up its layout
            // space.
            preview.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    default void setReselectText(String text) {
    }

    default void setReselectVisible(boolean visible) {
    }

    default void setThumbImage(Bitmap bitmap) {
        setResultBitmap(bitmap);
    }
}
