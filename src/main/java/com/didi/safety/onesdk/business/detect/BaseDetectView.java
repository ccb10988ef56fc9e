/*
 * Do-nothing default for IDetectView: every interface method is empty or returns 0, false or null,
 * so a subclass overrides only what its layout supports. attach stores the host activity and
 * listener, and findView looks ids up in that activity, so attach must come first. Because
 * getThemeColor returns 0, OneSdkBaseActivity keeps its default status bar color.
 */
package com.didi.safety.onesdk.business.detect;

import android.animation.Animator;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.fragment.app.FragmentActivity;

/**
 * 默认实现
 **/
public abstract class BaseDetectView implements IDetectView {

    /**
     * Null until attach; findView throws NullPointerException if called before then.
     */
    public FragmentActivity activity;

    public IDetectViewListener listener;

    /**
     * DetectActivity calls this from setupWindow, passing itself and its presenter as the
     * listener.
     */
    public void attach(FragmentActivity activity, IDetectViewListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * The result type comes from the call site, so a wrong id type fails with ClassCastException
     * where the result is assigned.
     */
    public <T extends View> T findView(@IdRes int id) {
        return activity.findViewById(id);
    }

    @Override
    public void setStatusText(String statusText) {

    }

    @Override
    public void setTipText(String tipText) {

    }

    @Override
    public boolean isReady() {
        // false by default; a subclass that can report readiness must override this.
        return false;
    }

    @Override
    public void setSurfaceVisible(boolean visible) {

    }

    @Override
    public void setRectangleColors(int[] colors) {

    }

    @Override
    public int getThemeColor() {
        return 0;
    }

    @Override
    public int getTextColor() {
        return 0;
    }

    @Override
    public void setTorchEnabled(boolean enable) {

    }

    @Override
    public void setTitleText(String titleText) {

    }

    @Override
    public void setSubtitleText(String subtitleText) {

    }

    @Override
    public void setImageUri(Uri imageUri) {

    }

    @Override
    public void setButtonEnabled(boolean isEnabled) {

    }

    @Override
    public void setMirrorEnabled(boolean enabled) {

    }

    @Override
    public void setFlashEnabled(boolean enabled) {

    }

    @Override
    public boolean isAnimating() {
        // Defaults to not animating, so startAnimation does nothing and callers never wait on it.
        return false;
    }

    @Override
    public void startAnimation(int animation, Animator.AnimatorListener listener) {

    }

    @Override
    public String getHint() {
        return null;
    }

    @Override
    public void setCancelable(boolean cancelable) {

    }

    @Override
    public void setWarningText(String message) {

    }

    @Override
    public void setErrorText(String errorText) {

    }

    @Override
    public void setHintText(String message) {

    }

    @Override
    public int getMaxProgress() {
        // The maximum and current progress are both 0, so there is no progress to show.
        return 0;
    }

    @Override
    public int getProgressValue() {
        return 0;
    }

    @Override
    public void setVoiceEnabled(boolean enabled) {

    }

    @Override
    public void setSoundEnabled(boolean enabled) {

    }

    @Override
    public void setColorArray(int[] colorArray) {

    }

    @Override
    public void setPresetIndex(int presetIndex) {

    }

    @Override
    public void setRecordingEnabled(boolean enabled) {

    }

    @Override
    public void reset() {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showDialog(String title, String message) {

    }

    @Override
    public void setLightEnabled(boolean enable) {

    }

    @Override
    public boolean isPreviewing() {
        return false;
    }

    @Override
    public View getRootView() {
        // No root view by default; callers need to handle null.
        return null;
    }

    @Override
    public void showPreviewBitmap(Bitmap bitmap) {

    }

    @Override
    public void setProgressVisible(boolean visible) {

    }

    @Override
    public void setVideoUri(Uri videoUri) {

    }

    @Override
    public void setFileName(String fileName) {

    }

    @Override
    public int getFrameCount() {
        return 0;
    }

    @Override
    public int getOrientation() {
        return 0;
    }

    @Override
    public void setAudioUri(Uri audioUri) {

    }

    @Override
    public void setLabelText(String text) {

    }

    @Override
    public void setCaptionText(String labelText) {

    }

    @Override
    public void setResultUri(Uri uri) {

    }

    @Override
    public void setResultBitmap(Bitmap bitmap) {

    }

    @Override
    public GLSurfaceView getGlSurfaceView() {
        // No GL surface by default; a subclass that renders through OpenGL must return its own.
        return null;
    }

    @Override
    public void setVisibleState(boolean visible) {

    }

    @Override
    public void release() {

    }
}
