/*
 * One shared main-looper Handler serves every post. removeCallbacks can cancel a pending runnable
 * only when handed the same instance given to post or postDelayed.
 */
package com.didi.dimina.container.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class UIHandlerUtil {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static boolean isMainThread() {
        // Compares looper identity. A background thread with no looper has null and gives false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }

    /** Runs now when already on the main thread, else posts. */
    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs synchronously before this returns. Elsewhere it
        // runs later, in order with other posts.
        if (isMainThread()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }

    public static void removeCallbacks(Runnable runnable) { HANDLER.removeCallbacks(runnable); }
}
