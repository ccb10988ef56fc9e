/*
 * Reports the kind of the active network as a short string, checking its transports through
 * ConnectivityManager.
 */
package com.didi.dynamic.manager.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

public final class NetworkUtil {

    private NetworkUtil() {
    }

    /**
     * @return "WIFI", "MOBILE", "OTHER" or "NONE"
     */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
            if (caps == null) {
                return "NONE";
            }
            // Wi-Fi is checked first, so a network with both Wi-Fi and cellular transports counts
            // as WIFI; a missing network or any exception gives NONE.
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return "WIFI";
            }
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return "MOBILE";
            }
            return "OTHER";
        } catch (Exception e) {
            return "NONE";
        }
    }
}
