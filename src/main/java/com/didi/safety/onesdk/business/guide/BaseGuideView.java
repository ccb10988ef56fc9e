/*
 * Supplies do-nothing or default bodies for the guide-view callbacks, so a concrete guide view
 * overrides only what it actually draws. It also keeps the activity and listener handed over by
 * attachTo. GuideActivity calls attachTo before the presenter binds the view, so both fields are
 * set before the presenter's setters run.
 */
package com.didi.safety.onesdk.business.guide;

import android.app.Activity;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;

import androidx.annotation.IdRes;

import java.util.Map;

public abstract class BaseGuideView implements IGuideView {

    /**
     * Null until attachTo runs, and findViewOf looks views up in this activity, so it must not be
     * called earlier.
     */
    public Activity activity;
    public IGuideViewListener listener;

    public void attachTo(Activity activity, IGuideViewListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * The generic return lets callers assign the result to any View subtype without a cast; a
     * wrong subtype fails with ClassCastException at the assignment.
     */
    public <T extends View> T findViewOf(@IdRes int resId){
        return activity.findViewById(resId);
    }

    @Override
    public void saveParams(String sdkUrl, Map<String, String> extras) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void setAlbumVisible(boolean visible) {

    }

    @Override
    public void showTip(String tip) {

    }

    @Override
    public void setBottomHint(String hint) {
    }

    /**
     * Views that keep this false make GuidePresenterImpl report voice code 0 in its link, album
     * and start-button tracking.
     */
    @Override
    public boolean isVoiceVisible() {
        return false;
    }

    @Override
    public void setVoiceVisible(boolean visible) {
    }

    @Override
    public void updateVoiceIcon(boolean isOn) {
    }

    @Override
    public void loadOutlineImage(String url) {
    }

    @Override
    public void loadExampleImage(String url) {
    }

    @Override
    public void setProgressVisible(boolean visible) {
    }

    @Override
    public void showPreviewImage(Uri uri) {
    }

    @Override
    public void setGuideTitle(String title) {
    }

    @Override
    public void setCaptureTitle(String title) {
    }

    @Override
    public void setCaptureDetail(String detail) {
    }

    @Override
    public void setCertificateType(String text) {
    }

    @Override
    public void showDetail(String tip, String protocolUrl) {

    }

    @Override
    public void onPhotoResult(Uri uri, int albumToken) {
    }

    @Override
    public void reset() {
    }

    @Override
    public int getThemeColor() {
        return 0;
    }
}
