/*
 * Counts started activities through the Application's lifecycle callbacks and reports foreground
 * while the count is above zero. initialize must run before the count means anything. Activities
 * already started at that moment are never counted, so the app reads as background until the next
 * start. The callbacks and getCurrentState all lock the class, so a read never sees a half-applied
 * change.
 */
package com.didi.thanos.weex.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Tracks whether the app is in use: state 0 while no activity is started (background), 1 while one
 * is.
 */
class AppStateTracker {

    static final int STATE_BACKGROUND = 0;
    static final int STATE_FOREGROUND = 1;

    private static volatile boolean sInitialized;
    private static int sStartedCount;

    static synchronized void initialize(Context context) {
        // When the application context is not an Application, sInitialized stays false, so a later
        // call can still register.
        if (sInitialized || !(context.getApplicationContext() instanceof Application)) {
            return;
        }
        sInitialized = true;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                synchronized (AppStateTracker.class) {
                    sStartedCount++;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                synchronized (AppStateTracker.class) {
                    // Clamped at zero: the stop of an activity that started before registration
                    // would otherwise push the count negative.
                    if (sStartedCount > 0) {
                        sStartedCount--;
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    static synchronized int getCurrentState() {
        return sStartedCount > 0 ? STATE_FOREGROUND : STATE_BACKGROUND;
    }
}
