/*
 * Adds debug logging of every lifecycle callback to the page-time fragment base and turns
 * hide/show, pause/resume and app foreground/background changes into overridable hooks.
 * hiddenState follows the latest onHiddenChanged value, is saved under "isHidden" in
 * onSaveInstanceState and read back in onActivityCreated, where a restored hidden fragment gets
 * onHide again. onPause and onResume are final and forward to onPauseInternal and onResumeInternal
 * only while the fragment is not hidden, so subclasses override those hooks instead. The app-state
 * listener is registered in onCreate and removed in onDestroy.
 */
package com.didi.nav.driving.sdk.base;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.mapbizinterface.common.AppStateMonitor;
import com.didi.nav.driving.sdk.base.utils.DrivingLog;

public abstract class BaseFragment extends PageTimeFragment {

    /**
     * Holds the last hidden flag seen by this class, so it can be written to the saved state; it
     * is false until onHiddenChanged or a restore sets it.
     */
    public boolean hiddenState;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DrivingLog.logDebug(getLogTag(), "onActivityCreated");
        if (savedInstanceState != null) {
            // The key must match the one written in onSaveInstanceState; a bundle without it
            // yields false and the fragment is treated as shown.
            hiddenState = savedInstanceState.getBoolean("isHidden");
            if (hiddenState) {
                DrivingLog.logDebug(getLogTag(), "onActivityCreated onHide for restore");
                // Only onHide is replayed on restore; a restored fragment that was shown gets no
                // matching onShow call here.
                onHide();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        DrivingLog.logDebug(getLogTag(), "onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DrivingLog.logDebug(getLogTag(), "onCreate");
        // This registration is undone in onDestroy, so the foreground and background hooks fire
        // only between onCreate and onDestroy.
        AppStateMonitor.getInstance().addListener(appStateListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DrivingLog.logDebug(getLogTag(), "onDestroy");
        AppStateMonitor.getInstance().removeListener(appStateListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DrivingLog.logDebug(getLogTag(), "onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        DrivingLog.logDebug(getLogTag(), "onDetach");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The super call also sets the presenter's paused flag to hidden, so page-time tracking
        // follows visibility before the hooks below run.
        super.onHiddenChanged(hidden);
        DrivingLog.logDebug(getLogTag(), "onHiddenChanged hidden=" + hidden);
        hiddenState = hidden;
        if (hidden) {
            onHide();
        } else {
            onShow();
        }
    }

    public void onHide() {
        DrivingLog.logDebug(getLogTag(), "onHide");
    }

    @Override
    public final void onPause() {
        super.onPause();
        DrivingLog.logDebug(getLogTag(), "onPause");
        // A hidden fragment still gets onPause and onResume from its host, and this check keeps
        // the internal hooks from running while it is off screen.
        if (!isHidden()) {
            onPauseInternal();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        DrivingLog.logDebug(getLogTag(), "onResume");
        if (!isHidden()) {
            onResumeInternal();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("isHidden", hiddenState);
        }
    }

    public void onShow() {
        DrivingLog.logDebug(getLogTag(), "onShow");
    }

    @Override
    public void onStart() {
        super.onStart();
        DrivingLog.logDebug(getLogTag(), "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        DrivingLog.logDebug(getLogTag(), "onStop");
    }

    public AppStateMonitor.OnAppStateChangedListener appStateListener = new AppStateMonitor.OnAppStateChangedListener() {
        @Override
        public void onAppStateChanged(AppStateMonitor.AppState state) {
            // Any state other than FOREGROUND and BACKGROUND is ignored.
            if (state == AppStateMonitor.AppState.FOREGROUND) {
                onAppForeground();
            } else if (state == AppStateMonitor.AppState.BACKGROUND) {
                onAppBackground();
            }
        }
    };

    /**
     * 返回日志TAG默认类名
     *
     * @return 日志TAG
     */
    public String getLogTag() {
        // The runtime class is used, so each subclass logs under its own simple name unless it
        // overrides this.
        return this.getClass().getSimpleName();
    }

    /**
     * APP退后台监听
     */
    public void onAppBackground() {
        DrivingLog.logDebug(getLogTag(), "onAppBackground");
    }

    /**
     * APP进前台监听
     */
    public void onAppForeground() {
        DrivingLog.logDebug(getLogTag(), "onAppForeground");

    }

    /**
     * 内部暂停监听
     */
    public void onPauseInternal() {
        DrivingLog.logDebug(getLogTag(), "onPauseImp");
    }

    /**
     * 内部恢复监听
     */
    public void onResumeInternal() {
        DrivingLog.logDebug(getLogTag(), "onResumeImp");
    }

    public void onVisibilityChangedImpl(boolean isVisible) {

    }

    /**
     * Returns false by default; subclasses return true when they handle the back press themselves.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Returns false by default, leaving the key event to the caller; subclasses override to claim
     * specific keys.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
