package com.didi.sdk.app;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the app's activities: whether the app as a whole is in the foreground (told to the
 * AppStateListeners only when it changes) and whether the main (launcher) activity is alive.
 */
public class ActivityLifecycleManager {

    public interface AppStateListener {

        int ACTIVE = 1;

        int INACTIVE = 0;

        void onStateChanged(int state);
    }

    private static final ActivityLifecycleManager INSTANCE = new ActivityLifecycleManager();

    private Application mApplication;
    private String mMainActivityName;
    private final List<Activity> mStartedActivities = new ArrayList<>();
    private final List<AppStateListener> mAppStateListeners = new CopyOnWriteArrayList<>();
    private volatile int mMainActivityCount = 0;

    private ActivityLifecycleManager() {
    }

    public static ActivityLifecycleManager getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before anything is registered: registerActivityLifecycleCallbacks ignores the call
     * while there is no application. A second call does nothing.
     */
    public synchronized void init(Application application) {
        if (mApplication != null || application == null) {
            return;
        }
        mApplication = application;
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        ComponentName main = launch == null ? null : launch.getComponent();
        mMainActivityName = main == null ? null : main.getClassName();
        application.registerActivityLifecycleCallbacks(mInnerActivityListener);
    }

    public void registerAppStateListener(AppStateListener listener) {
        if (listener != null) {
            mAppStateListeners.add(listener);
        }
    }

    public void unregisterAppStateListener(AppStateListener listener) {
        mAppStateListeners.remove(listener);
    }

    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        if (mApplication == null) {
            return;
        }
        mApplication.registerActivityLifecycleCallbacks(callback);
    }

    public void unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        if (mApplication == null) {
            return;
        }
        mApplication.unregisterActivityLifecycleCallbacks(callback);
    }

    /** Whether an instance of the launcher activity has been created and not yet destroyed. */
    public boolean isMainActivityRunning() {
        return mMainActivityCount > 0;
    }

    private boolean isMainActivity(Activity activity) {
        return mMainActivityName != null && mMainActivityName.equals(activity.getClass().getName());
    }

    private void notifyAppStateChanged(int state) {
        for (AppStateListener listener : mAppStateListeners) {
            listener.onStateChanged(state);
        }
    }

    private final Application.ActivityLifecycleCallbacks mInnerActivityListener = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (isMainActivity(activity)) {
                mMainActivityCount++;
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // The first start after an empty set reports ACTIVE; switching activities never
            // empties it, since the new one starts before the old one stops.
            if (mStartedActivities.isEmpty()) {
                notifyAppStateChanged(AppStateListener.ACTIVE);
            }
            mStartedActivities.add(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            mStartedActivities.remove(activity);
            if (mStartedActivities.isEmpty()) {
                notifyAppStateChanged(AppStateListener.INACTIVE);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (isMainActivity(activity) && mMainActivityCount > 0) {
                mMainActivityCount--;
            }
        }
    };
}
