/*
 * Tracks whether the app is in the foreground or background, and which activity is current, by
 * counting started activities through Application lifecycle callbacks. registerActivityCallbacks
 * or registerAsync hooks the callbacks into the Application. After that, each start and stop
 * updates activityCount and activityName and fans the change out to the listeners. The state stays
 * UNKNOWN until the first start is seen, and activities started before registration are not
 * counted.
 */
package com.didi.mapbizinterface.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.mapbizinterface.utils.ThreadDispatcher;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Description: 应用的前后台状态管理
 *
 */
public class AppStateMonitor {

    /**
     * 前后台状态
     */
    public enum AppState {
        /**
         * 前台
         */
        FOREGROUND,
        /**
         * 后台
         */
        BACKGROUND,
        /**
         * 未知
         */
        UNKNOWN
    }

    /**
     * 应用、Activity改变监听
     */
    public interface OnAppStateChangedListener {

        /**
         * 当前Activity改变监听
         *
         * @param activityName new activity name
         */
        default void onActivityChanged(String activityName) {

        }
        /**
         * 应用前台后台状态改变监听
         */
        default void onAppStateChanged(AppState appState) {

        }

        /**
         * 因Activity改变导致App状态改变
         *
         * @param activityName new activity name
         * @deprecated 此回调的activity为app activity或者{@link AppStateMonitor#getCurrentActivity()}
         */
        @Deprecated
        default void onAppStateAndActivityChanged(AppState appState, String activityName) {

        }
    }

    /**
     * The instance is created when getInstance first touches this holder, guarded by the JVM's
     * class-initialization lock.
     */
    public static class SingletonHolder {
        public static AppStateMonitor instance = new AppStateMonitor();
    }

    public static AppStateMonitor getInstance() {
        return AppStateMonitor.SingletonHolder.instance;
    }

    public final AppStateCallbacks callbacks = new AppStateCallbacks();
    public boolean registered = false;
    public int activityCount = 0;
    public String activityName;
    /**
     * Set on the first onActivityStarted and never reset here; from then on getAppState answers
     * from activityCount instead of UNKNOWN.
     */
    public volatile boolean started = false;
    public CopyOnWriteArrayList<OnAppStateChangedListener> listeners = new CopyOnWriteArrayList<OnAppStateChangedListener>();

    private AppStateMonitor() {
    }

    /**
     * Null is ignored. A listener added twice is called twice per event, and each removeListener
     * call drops one occurrence.
     */
    public void addListener(OnAppStateChangedListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }


    /**
     * 应用是否在前台
     */
    public AppState getAppState() {
        // Example: after two starts and one stop, activityCount is 1 and the result is FOREGROUND;
        // after the second stop it is BACKGROUND.
        if (started) {
            return activityCount > 0 ? AppState.FOREGROUND : AppState.BACKGROUND;
        }

        return AppState.UNKNOWN;
    }

    /**
     * 获取当前Activity的Name
     */
    public String getCurrentActivity() {
        return activityName;
    }

    /**
     * 异步注册监听
     *
     * @param cxt
     */
    public void registerAsync(final Context cxt) {
        // Registration happens later through ThreadDispatcher, so getAppState can still report
        // UNKNOWN right after this returns.
        ThreadDispatcher.post(new Runnable() {
            @Override
            public void run() {
                registerActivityCallbacks(cxt);
            }
        });
    }

    public final void registerActivityCallbacks(Context context) {
        if (context == null) {
            return;
        }
        // Once a registration has succeeded, repeat calls return here, so the callbacks are not
        // added to the Application a second time.
        if (registered) {
            return;
        }

        context = context.getApplicationContext();

        Application app = null;
        if (context instanceof Application) {
            app = (Application) context;
        }

        // If the application context is not an Application, registered stays false and a later
        // call can try again.
        if (app == null) {
            return;
        }

        app.registerActivityLifecycleCallbacks(callbacks);
        registered = true;
    }

    public class AppStateCallbacks implements Application.ActivityLifecycleCallbacks {

        private AppStateCallbacks() {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            started = true;
            activityCount++;
            // Only the 0 to 1 transition means the app came to the foreground. A second activity
            // started on top raises the count to 2 without dispatching.
            if (activityCount == 1) {
                //at foreground
                dispatchAppState(AppState.FOREGROUND);
            }
            String className = activity.getClass().getSimpleName();
            // Activities are compared by simple class name, so two instances of the same class
            // count as no change.
            if (!TextUtils.equals(activityName, className)) {
                activityName = className;
                dispatchActivityName(getCurrentActivity());
                dispatchStateAndActivity(getAppState(), getCurrentActivity());
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            String className = activity.getClass().getSimpleName();
            // Covers a return to an activity that stayed started. When B on top of A finishes, A
            // resumes before B stops, and this makes A the current activity again.
            if (!TextUtils.equals(activityName, className)) {
                activityName = className;
                dispatchActivityName(getCurrentActivity());
                dispatchStateAndActivity(getAppState(), getCurrentActivity());
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Clamped at 0, so a stop with no counted start, such as one for an activity started
            // before registration, cannot drive the count negative.
            activityCount = activityCount > 0 ? --activityCount : 0;
            if (activityCount == 0) {
                //at background
                activityName = null;
                dispatchAppState(AppState.BACKGROUND);
                dispatchActivityName(getCurrentActivity());
                dispatchStateAndActivity(getAppState(), getCurrentActivity());
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    public final void dispatchActivityName(String activityName) {
        // The copy-on-write list is iterated as a snapshot, so listeners added or removed during
        // dispatch don't affect this loop.
        for (OnAppStateChangedListener listener : listeners) {
            listener.onActivityChanged(activityName);
        }
    }

    public final void dispatchAppState(AppState appState) {
        for (OnAppStateChangedListener listener : listeners) {
            listener.onAppStateChanged(appState);
        }
    }

    public final void dispatchStateAndActivity(AppState appState, String activityName) {
        for (OnAppStateChangedListener listener : listeners) {
            listener.onAppStateAndActivityChanged(appState, activityName);
        }
    }

    public void removeListener(OnAppStateChangedListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }
}
