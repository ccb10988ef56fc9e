package com.didi.sdk.push;

import android.os.Handler;
import android.os.Looper;

/**
 * Reconnects after a failed or lost connection, waiting longer after each failure (up to a minute).
 * A stop (201) or a successful connect resets the wait.
 */
public class BasePushReConnectionHandler implements PushConnectionListener {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long delay = 2000;
    private final Runnable reconnect = new Runnable() {
        @Override
        public void run() {
            PushClient.getClient().startPushInternal();
        }
    };

    @Override
    public void onConnection(PushConnResult result) {
        handler.removeCallbacks(reconnect);
        if (result.getRetCode() == 0 || result.getRetCode() == 201) {
            delay = 2000;
            return;
        }
        handler.postDelayed(reconnect, delay);
        delay = Math.min(delay * 2, 60000);
    }
}
