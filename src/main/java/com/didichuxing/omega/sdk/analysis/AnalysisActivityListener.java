/*
 * Tracks foreground state by counting activities between onActivityStarted and onActivityStopped.
 * The count going from 0 to 1 calls applicationForegrounded on every listener, and reaching 0
 * calls applicationBackgrounded. The count and the appIn flag change together under the class
 * lock, and listeners are called after the lock is released. The resumed activity is kept by weak
 * reference as the current page, which Omega uses to pick page attributes.
 */
package com.didichuxing.omega.sdk.analysis;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts started activities to tell foreground from background, tells AppStateListeners of each
 * change and remembers the activity in front.
 */
public class AnalysisActivityListener implements Application.ActivityLifecycleCallbacks {

    private static final CopyOnWriteArrayList<AppStateListener> listeners = new CopyOnWriteArrayList<>();
    private static final AnalysisActivityListener INSTANCE = new AnalysisActivityListener();
    /**
     * Later register calls are ignored, so the callbacks are not added twice if init runs again.
     */
    private static volatile boolean registered = false;
    private static int startedCount = 0;
    private static volatile boolean appIn = false;
    private static volatile WeakReference<Activity> currentPage = new WeakReference<>(null);

    public static synchronized void register(Application application) {
        if (registered) {
            return;
        }
        registered = true;
        application.registerActivityLifecycleCallbacks(INSTANCE);
    }

    public static void addAppStateListener(AppStateListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public static void removeAppStateListener(AppStateListener listener) {
        listeners.remove(listener);
    }

    /** Whether some activity of the app is started (the app is in the foreground). */
    public static boolean isAppIn() {
        return appIn;
    }

    public static Object getCurrentPage() {
        return currentPage.get();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        boolean foregrounded;
        synchronized (AnalysisActivityListener.class) {
            startedCount++;
            // Only a start from zero fires; a second activity started on top raises the count to 2
            // with no callback.
            foregrounded = startedCount == 1;
            appIn = true;
        }
        // Listeners run after the lock is released, so listener code never runs while the lock is
        // held; the copy-on-write list lets listeners be added or removed during the loop.
        if (foregrounded) {
            for (AppStateListener listener : listeners) {
                listener.applicationForegrounded();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        boolean backgrounded;
        synchronized (AnalysisActivityListener.class) {
            // Keeps the count from going negative when a stop arrives without a counted start,
            // e.g. for an activity started before register.
            if (startedCount > 0) {
                startedCount--;
            }
            backgrounded = startedCount == 0;
            appIn = startedCount > 0;
        }
        if (backgrounded) {
            for (AppStateListener listener : listeners) {
                listener.applicationBackgrounded();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Held weakly so the SDK does not keep a resumed activity alive after it finishes.
        currentPage = new WeakReference<>(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the one in front; destroying any other
        // activity leaves it as is.
        if (currentPage.get() == activity) {
            currentPage = new WeakReference<>(null);
        }
    }
}
