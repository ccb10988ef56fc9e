/*
 * Hands tasks to a single lazily created background thread through a shared Handler, and both post
 * and postDelayed go through handler().
 */
package com.didi.mapbizinterface.utils;

import android.os.Handler;
import android.os.HandlerThread;

/** One background worker thread for the map business helpers; tasks run in post order. */
public class ThreadDispatcher {
    private static Handler handler;

    /**
     * Synchronized so that concurrent first calls start only one HandlerThread. Nothing here quits
     * that thread.
     */
    private static synchronized Handler handler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("MapBizWorker");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public static void post(Runnable task) {
        // A null task is dropped silently instead of reaching Handler.post.
        if (task != null) {
            handler().post(task);
        }
    }

    public static void postDelayed(Runnable task, long delayMs) {
        if (task != null) {
            handler().postDelayed(task, delayMs);
        }
    }
}
