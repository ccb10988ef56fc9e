/*
 * Main-thread debounce: each refresh cancels the pending call and schedules a new one, e.g.
 * refresh(1000) at 0 ms and again at 500 ms gives a single handleCallback at 1500 ms, run on the
 * main thread.
 */
package com.didi.sdk.push;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls handleCallback once after each refresh delay.
 */
public abstract class PushHandlerRefresh {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            handleCallback();
        }
    };

    public abstract void handleCallback();

    public void refresh(long delayMillis) {
        handler.removeCallbacks(task);
        handler.postDelayed(task, delayMillis);
    }
}
