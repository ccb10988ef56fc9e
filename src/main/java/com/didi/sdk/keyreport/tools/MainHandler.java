/*
 * Wraps one Handler bound to the main looper, created when the class loads; all three methods go
 * through it, so removeCallbacks cancels only Runnables still pending on that same handler.
 */
package com.didi.sdk.keyreport.tools;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main thread. */
public final class MainHandler {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainHandler() {
    }

    public static void post(Runnable r) {
        HANDLER.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        HANDLER.postDelayed(r, delayMillis);
    }

    public static void removeCallbacks(Runnable r) {
        HANDLER.removeCallbacks(r);
    }
}
