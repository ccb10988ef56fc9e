/*
 * Tracks live activities through lifecycle callbacks on one shared instance. init registers that
 * instance with the Application, creation adds an activity to the list and destruction removes it,
 * and the current activity follows creation and resume. getCurrentActivity and isMainActivityAlive
 * only read this state, so they see nothing until init has run.
 */
package com.didi.express.ps_foundation.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities and the one last resumed.
 */
public class PSActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {

    private static final String MAIN_ACTIVITY = "MainActivity";
    private static PSActivityLifecycleManager sInstance;

    private final List<Activity> activities = new ArrayList<>();
    private Activity currentActivity;

    public static synchronized PSActivityLifecycleManager getInstance() {
        if (sInstance == null) {
            sInstance = new PSActivityLifecycleManager();
        }
        return sInstance;
    }

    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(getInstance());
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public boolean isMainActivityAlive() {
        for (Activity activity : activities) {
            // Matches by simple class name, so a class called MainActivity in any package counts,
            // but one that is already finishing does not.
            if (MAIN_ACTIVITY.equals(activity.getClass().getSimpleName()) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        if (currentActivity == activity) {
            // The list keeps creation order, so the latest created survivor takes over: with [A,
            // B, C] and C current, destroying C makes B current, while destroying A when C is
            // current changes nothing.
            currentActivity = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }
}
