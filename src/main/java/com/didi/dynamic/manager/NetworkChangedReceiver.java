/*
 * Receives broadcasts and logs the current network type. It then passes one flag to the
 * DownloadManager singleton: whether the active network is connected.
 */
package com.didi.dynamic.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.didi.dynamic.manager.utils.Log;
import com.didi.dynamic.manager.utils.NetworkUtil;

public class NetworkChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(NetworkChangedReceiver.class.getSimpleName(), "onReceive:" + NetworkUtil.getNetworkType(context));
        // The current connectivity state is passed on; the network type is only logged.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network are both reported to the
        // download manager as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        DownloadManager.getInstance(context).onNetworkChanged(info != null && info.isConnected());
    }
}
