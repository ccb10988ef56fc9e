/*
 * Handles broadcasts whose action is fusion_offline_event and branches on the
 * fusion_offline_event_type extra. Only type "1" goes on to readExtra, which reads the string
 * stored under key "1". A missing type counts as "0" and is ignored. The handler is bound to the
 * looper of the thread that constructs the receiver.
 */
package com.didi.onehybrid.resource.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.CopyOnWriteArrayList;

public class FusionOfflineEventBroadcastReceiver extends BroadcastReceiver {

    public CopyOnWriteArrayList<OfflineBundleInfo> bundleInfos;
    public MyHandler handler;

    public FusionOfflineEventBroadcastReceiver() {
        this.handler = new MyHandler(Looper.myLooper());
    }

    /**
     * Returns the extras only for a non-null intent whose action is exactly fusion_offline_event.
     * Anything else yields null, which makes onReceive return early.
     */
    public final Bundle extractBundle(Intent intent) {

        if (intent == null) {

            return null;
        }

        String action = intent.getAction();

        if (action == null || action.isEmpty()) {

            return null;
        }

        if (!action.equals("fusion_offline_event")) {

            return null;
        }

        return intent.getExtras();
    }

    public final void readExtra(Bundle extra, String key) {

        String fusionOfflineBundleIndex = extra.getString(key);


    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle extra = extractBundle(intent);

        if (extra == null) {

            return;
        }

        String fusionOfflineEventType = extra.getString("fusion_offline_event_type", "0");

        switch (fusionOfflineEventType) {

            case "0":
                break;
            case "1":

                readExtra(extra, "1");
                break;
            default:

                break;
        }

    }

    public static class MyHandler extends Handler {

        public MyHandler() {

        }

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

        /**
         * Sends a fresh message with the same what and obj after 2000 ms, because the original
         * Message is recycled once it has been handled.
         */
        public void resendDelayed(Message msg) {
            sendMessageDelayed(obtainMessage(msg.what, msg.obj), 2000);
        }
    }
}
