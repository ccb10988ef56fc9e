/*
 * Turns connectivity broadcasts into one boolean for subclasses. onReceive asks
 * ConnectivityManager about the mobile and Wi-Fi networks and calls onConnectionChanged with true
 * if either reports connected. Subclasses supply only onConnectionChanged.
 */
package com.didi.security.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态监听
 */
public abstract class TokenConnectionChangeReceiver extends BroadcastReceiver {

    public abstract void onConnectionChanged(boolean newConnectedState);

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any Throwable, including a failed service lookup, is swallowed, and the callback is then
        // skipped.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // getNetworkInfo returns null for a network type the device does not support; null
            // counts as disconnected.
            NetworkInfo connectivityMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            boolean mobileConnected = false;
            if (connectivityMobile != null) {
                mobileConnected = connectivityMobile.isConnected();
            }

            NetworkInfo connectivityWiFi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean wifiConnected = false;
            if (connectivityWiFi != null) {
                wifiConnected = connectivityWiFi.isConnected();
            }

            // Only mobile and Wi-Fi are consulted; for example, mobile off and Wi-Fi connected
            // gives true.
            onConnectionChanged(mobileConnected || wifiConnected);
        } catch (Throwable t) {
            // ignore
        }
    }
}
