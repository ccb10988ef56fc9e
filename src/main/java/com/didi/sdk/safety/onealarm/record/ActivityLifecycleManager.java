/*
 * Tracks whether any of the application's activities is started, and tells registered listeners
 * when the app goes from none started to one (ACTIVE) and back to none (INACTIVE). init must run
 * first: it stores the Application and registers the internal lifecycle callback, and the register
 * and unregister methods do nothing until the Application is set. The internal callback keeps its
 * own list of started activities. The listener list is guarded by its own lock and copied before
 * notifying, so listeners can add or remove listeners while a callback runs.
 */
package com.didi.sdk.safety.onealarm.record;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.didi.sdk.util.SingletonHolder;

import java.util.ArrayList;

public class ActivityLifecycleManager {

    public interface AppStateListener {

        int ACTIVE = 1;

        int INACTIVE = 0;

        void onStateChanged(int state);

    }

    private Application mApplication;

    private volatile boolean mIsMainActivityRunning = false;

    /**
     * Not synchronized; only the internal lifecycle callback reads or writes it.
     */
    private ArrayList<Activity> mStartedActivities = new ArrayList<>();

    private ArrayList<AppStateListener> mAppStateListeners = new ArrayList<>();

    /**
     * Set by the internal callback: true while at least one activity is started. It is volatile so
     * other threads see the latest value.
     */
    private volatile boolean mIsAppActive = false;

    private ActivityLifecycleManager() {

    }

    /**
     * Copies the listeners under the lock so callbacks run outside it. Returns null when there are
     * none, so notifying skips the loop.
     */
    private Object[] collectAppStateListeners() {
        Object[] appStateListeners = null;
        synchronized (mAppStateListeners) {
            int size = mAppStateListeners.size();
            if (size > 0) {
                appStateListeners = mAppStateListeners.toArray();
            }
        }
        return appStateListeners;
    }

    /**
     * 获取类的实例
     *
     * @return ActivityLifecycleManager
     */
    public static ActivityLifecycleManager getInstance() {
        return SingletonHolder.getInstance(ActivityLifecycleManager.class);
    }

    /**
     * 初始化生命周期
     *
     * @param application Application
     */
    public static void init(Application application) {
        // The Application must be stored before registering, because
        // registerActivityLifecycleCallbacks returns early while mApplication is null.
        getInstance().mApplication = application;
        getInstance().registerInnerActivityListener();
    }

    /**
     * Calls listeners on the thread that delivered the lifecycle event, in the order they were
     * added.
     */
    private void notifyAppStateChanged(int newAppState) {
        Object[] appStateListeners = collectAppStateListeners();
        if (appStateListeners != null) {
            for (int i = 0; i < appStateListeners.length; i++) {
                ((ActivityLifecycleManager.AppStateListener) appStateListeners[i]).onStateChanged(newAppState);
            }
        }
    }


    private void registerInnerActivityListener() {
        registerActivityLifecycleCallbacks(mInnerActivityListener);
    }

    /**
     * 添加监听器
     *
     * @param listener 监听器
     */
    public void addAppStateListener(AppStateListener listener) {
        synchronized (mAppStateListeners) {
            mAppStateListeners.add(listener);
        }
    }

    /**
     * Does nothing before init has stored the Application.
     */
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        if (mApplication == null) {
            return;
        }

        mApplication.registerActivityLifecycleCallbacks(callback);
    }

    /**
     * 移除监听器
     *
     * @param listener 监听器
     */
    public void removeAppStateListener(AppStateListener listener) {
        synchronized (mAppStateListeners) {
            mAppStateListeners.remove(listener);
        }
    }

    public void unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        if (mApplication == null) {
            return;
        }

        mApplication.unregisterActivityLifecycleCallbacks(callback);
    }

    /**
     * Example: A starts, list is empty, so ACTIVE fires and the list becomes [A]. B starts and the
     * list becomes [A, B] with no event. A stops and the list is [B]. B stops, the list is empty,
     * and INACTIVE fires.
     */
    private AbsActivityLifecycleCallbacks mInnerActivityListener = new AbsActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            // The check comes before the add, so only the first started activity triggers ACTIVE.
            if (mStartedActivities.isEmpty()) {
                mIsAppActive = true;
                notifyAppStateChanged(AppStateListener.ACTIVE);
            }

            mStartedActivities.add(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The removal comes before the emptiness check, so INACTIVE fires on the stop that
            // empties the list.
            mStartedActivities.remove(activity);

            if (mStartedActivities.isEmpty()) {
                mIsAppActive = false;
                notifyAppStateChanged(AppStateListener.INACTIVE);

            }
        }
    };

    /**
     * Empty implementations of every callback, so subclasses override only the events they need.
     */
    @TargetApi(14)
    public static class AbsActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }
    }

}
