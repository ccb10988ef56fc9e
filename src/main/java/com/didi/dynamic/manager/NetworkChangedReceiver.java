/*
 * For any broadcast it receives, logs the current network type and tells the DownloadManager
 * singleton that the network changed, always passing true whatever the intent holds.
 */
package com.didi.dynamic.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.didi.dynamic.manager.utils.Log;
import com.didi.dynamic.manager.utils.NetworkUtil;

public class NetworkChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(NetworkChangedReceiver.class.getSimpleName(), "onReceive:" + NetworkUtil.getNetworkType(context));
        DownloadManager.getInstance(context).onNetworkChanged(true);
    }
}
