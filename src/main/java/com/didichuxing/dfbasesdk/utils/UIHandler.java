/*
 * Posts, delays and cancels Runnables on one Handler bound to the main looper, usable from any
 * thread.
 */
package com.didichuxing.dfbasesdk.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread.
 */
public class UIHandler {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable r) {
        HANDLER.post(r);
    }

    public static void postDelayed(long delayMillis, Runnable r) {
        HANDLER.postDelayed(r, delayMillis);
    }

    /**
     * Cancels pending posts of this exact Runnable instance, delayed or not.
     */
    public static void removeCallbacks(Runnable r) {
        HANDLER.removeCallbacks(r);
    }
}
