package com.didi.sdk.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public final class UiThreadHandler {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private UiThreadHandler() {
    }

    public static boolean post(Runnable r) {
        return HANDLER.post(r);
    }

    public static boolean postDelayed(Runnable r, long delayMillis) {
        return HANDLER.postDelayed(r, delayMillis);
    }

    /** Drops a pending run of the same runnable, then posts it once. */
    public static boolean postOnceDelayed(Runnable r, long delayMillis) {
        HANDLER.removeCallbacks(r);
        return HANDLER.postDelayed(r, delayMillis);
    }
}
