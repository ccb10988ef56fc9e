/*
 * Defers UI runnables until an activity reaches STARTED. attach reads the activity's current state
 * and registers a Controller as its lifecycle observer. From then on, post either hands the work
 * to a main-thread Handler at once or queues it in a list. Only lifecycle events change the
 * started and destroyed flags that decide between those two paths. ON_START drains the queue in
 * the order it was filled.
 */
package com.didi.beatles.im.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs UI work (showing or closing dialogs) only while its activity is started: work posted while
 * it is stopped waits for the next start, and is dropped once the activity is destroyed.
 */
public class IMLifecycleHandler {

    public static Controller attach(Activity activity) {
        Controller controller = new Controller();
        // An activity that is not a LifecycleOwner is treated as started for good, so post runs
        // its work at once and nothing is ever queued or dropped.
        if (activity instanceof LifecycleOwner) {
            LifecycleOwner owner = (LifecycleOwner) activity;
            controller.started = owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
            owner.getLifecycle().addObserver(controller);
        } else {
            controller.started = true;
        }
        return controller;
    }

    public static class Controller implements LifecycleEventObserver {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final List<Runnable> pending = new ArrayList<>();
        private boolean started;
        private boolean destroyed;

        public void post(Runnable runnable) {
            if (destroyed || runnable == null) {
                return;
            }
            if (started) {
                handler.post(runnable);
            } else {
                pending.add(runnable);
            }
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_START) {
                started = true;
                for (Runnable runnable : pending) {
                    handler.post(runnable);
                }
                pending.clear();
            } else if (event == Lifecycle.Event.ON_STOP) {
                started = false;
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                destroyed = true;
                pending.clear();
                // Removes runnables already handed to the handler but not yet run, so none of them
                // fires after the activity is gone.
                handler.removeCallbacksAndMessages(null);
                source.getLifecycle().removeObserver(this);
            }
        }
    }
}
