/*
 * Static helpers that send work to one Handler bound to the main looper, dropping null runnables
 * and negative delays instead of passing them on.
 */
package com.didi.nav.driving.sdk.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MainHandler {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Looper getMainLooper() {
        return mainHandler.getLooper();
    }

    public static void post(Runnable r) {
        if (r != null) {
            mainHandler.post(r);
        }
    }

    public static void postMessageDelayed(int what, Runnable r, long delay) {
        if (r != null && delay >= 0) {
            // A message built with a callback runs r when delivered; setting what lets
            // removeMessages(what) cancel it, which plain postDelayed does not allow.
            Message message = Message.obtain(mainHandler, r);
            message.what = what;
            mainHandler.sendMessageDelayed(message, delay);
        }
    }

    public static void postDelayed(Runnable r, long delay) {
        if (r != null && delay >= 0) {
            mainHandler.postDelayed(r, delay);
        }
    }

    public static void removeMessages(int message) {
        mainHandler.removeMessages(message);
    }

    public static void removeCallbacks(Runnable r) {
        mainHandler.removeCallbacks(r);
    }

    public static void runOnMainThread(Runnable r) {
        if (r != null) {
            // On the main thread r runs at once, synchronously; on any other thread it is queued
            // and runs later.
            if (Looper.myLooper() == mainHandler.getLooper()) {
                r.run();
            } else {
                mainHandler.post(r);
            }
        }
    }
}
