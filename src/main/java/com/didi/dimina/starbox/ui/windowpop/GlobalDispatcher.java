/*
 * Gives the process one background Handler thread, created on first use and created again if it
 * has died. Posted and delayed tasks run on it one at a time in queue order.
 */
package com.didi.dimina.starbox.ui.windowpop;

import android.os.Handler;
import android.os.HandlerThread;

public class GlobalDispatcher {
    public static volatile HandlerThread handlerThread;
    public static volatile Handler handler;

    public static void post(Runnable runnable) {
        ensureHandler();
        handler.post(runnable);
    }


    public static void postDelayed(Runnable runnable, long delay) {
        ensureHandler();
        handler.postDelayed(runnable, delay);
    }

    public static void removeCallbacks(Runnable runnable) {
        ensureHandler();
        handler.removeCallbacks(runnable);
    }

    /**
     * Double-checked locking on the volatile handler lets only one of several concurrent callers
     * create the thread.
     */
    public static void ensureHandler() {
        if (handler == null) {
            synchronized (GlobalDispatcher.class) {
                if (handler == null) {
                    handlerThread = new HandlerThread("ForegroundCheck");
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper());
                }
            }
        } else if (handlerThread == null || !handlerThread.isAlive()) {
            // the handler thread died, so recreate both
            handler = null;
            // With the handler cleared, the recursive call takes the creation branch and builds a
            // new thread and handler.
            ensureHandler();
        }
    }

}
