/*
 * Broadcast receiver that restarts the long connection through PushClient when a connectivity
 * change arrives with a network present and the client is not connected.
 */
package com.didi.sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Reconnects the long connection when the network comes back.
 */
class NetworkChangeHandler extends BroadcastReceiver {
    private static final NetworkChangeHandler DEFAULT = new NetworkChangeHandler();
    private boolean registered;

    static NetworkChangeHandler getDefault() {
        return DEFAULT;
    }

    /**
     * The registered flag turns repeated init calls into no-ops, so the receiver is registered
     * once, against the application context.
     */
    synchronized void init(Context context) {
        if (!registered) {
            registered = true;
            context.getApplicationContext().registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the no-connectivity extra counts as having a network; when the
        // client is already connected nothing happens.
        if (!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false) && !PushClient.getClient().isConnected()) {
            PushClient.getClient().startPushInternal();
        }
    }
}
