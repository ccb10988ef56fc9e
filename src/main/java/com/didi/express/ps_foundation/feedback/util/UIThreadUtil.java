/*
 * Posts Runnables to the main thread through a Handler on the main Looper. The handler sits in a
 * static field that the constructor assigns, and getInstance builds the one shared instance
 * through SingletonHolder. Any instance exists only after the constructor has run, so the post
 * methods always have a handler. post and postTask behave the same.
 */
package com.didi.express.ps_foundation.feedback.util;

import android.os.Handler;
import android.os.Looper;

public class UIThreadUtil {
    public static Handler mainHandler;

    public UIThreadUtil() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static final UIThreadUtil getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Compares the thread that owns the main Looper with the caller's thread, so this is true only
     * when called on the UI thread.
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delay) {
        // delay is in milliseconds, as Handler.postDelayed takes it.
        mainHandler.postDelayed(runnable, delay);
    }


    public void removeCallbacks(Runnable runnable) {
        if (mainHandler == null) {
            return;
        }
        // Removes only pending posts of this exact Runnable instance; one that has already started
        // running is not stopped.
        mainHandler.removeCallbacks(runnable);
    }

    public void postTask(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static class SingletonHolder {
        public static final UIThreadUtil INSTANCE = new UIThreadUtil();

        public static UIThreadUtil getInstance() {
            return INSTANCE;
        }
    }
}
