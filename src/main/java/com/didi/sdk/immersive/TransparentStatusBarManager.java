package com.didi.sdk.immersive;

import android.app.Activity;

/**
 * The app's immersive status bar manager: holds the one app-wide listener that makes a new page's status bar transparent. None is set unless the host
 * sets one.
 */
public final class TransparentStatusBarManager {

    public interface OnStatusBarTransparentListener {
        void OnStartusBarTransparent(Activity activity);
    }

    private static final TransparentStatusBarManager INSTANCE = new TransparentStatusBarManager();

    private OnStatusBarTransparentListener listener;

    private TransparentStatusBarManager() {
    }

    public static TransparentStatusBarManager getInstance() {
        return INSTANCE;
    }

    public OnStatusBarTransparentListener getOnStatusBarTransparentListener() {
        return listener;
    }

    public void setOnStatusBarTransparentListener(OnStatusBarTransparentListener listener) {
        this.listener = listener;
    }
}
