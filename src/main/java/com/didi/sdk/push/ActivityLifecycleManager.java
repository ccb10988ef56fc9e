/*
 * Counts started activities across the process to detect when the app moves between foreground and
 * background. init registers the single instance with the Application only once. When the count
 * goes from 0 to 1 it reports state 1, and when it goes from 1 to 0 it reports state 0. Each state
 * is written to AppEvent first and then sent to every registered listener.
 */
package com.didi.sdk.push;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Tracks started activities to tell foreground (1) from background (0).
 */
class ActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {
    private static final ActivityLifecycleManager INSTANCE = new ActivityLifecycleManager();
    /**
     * Copy-on-write, so listeners can be added while a notification loop is running.
     */
    private final Set<AppStateListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Prevents registering the callbacks twice, which would count every start and stop twice.
     */
    private boolean registered;
    /**
     * Changed only inside the lifecycle callbacks, which Android delivers on the main thread.
     */
    private int started;

    interface AppStateListener {
        void onStateChanged(int appState);
    }

    static ActivityLifecycleManager getInstance() {
        return INSTANCE;
    }

    synchronized void init(Application app) {
        if (!registered) {
            registered = true;
            app.registerActivityLifecycleCallbacks(this);
        }
    }

    void registerAppStateListener(AppStateListener listener) {
        listeners.add(listener);
    }

    private void notifyState(int state) {
        // AppEvent is updated before the listeners run, so they read the new state.
        AppEvent.setAppState(state);
        for (AppStateListener listener : listeners) {
            listener.onStateChanged(state);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old count, so only the first start notifies. When
        // switching activities, B starts before A stops, so the count stays above 0 and nothing is
        // sent.
        if (started++ == 0) {
            notifyState(1);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The started > 0 test keeps the count from going negative when a stop arrives for an
        // activity that started before registration.
        if (started > 0 && --started == 0) {
            notifyState(0);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
