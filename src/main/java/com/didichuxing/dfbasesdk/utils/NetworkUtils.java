/*
 * Reads the active network from ConnectivityManager on each call and reduces it to a connected
 * flag and a type label. The two boolean helpers are views of that one state.
 */
package com.didichuxing.dfbasesdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Connection state as the uploads report it. */
public class NetworkUtils {

    /**
     * An immutable pair whose type is "NONE", "WIFI", "MOBILE" or the platform's own name for
     * other network types.
     */
    public static class NetworkState {
        public final boolean connected;
        public final String type;

        public NetworkState(boolean connected, String type) {
            this.connected = connected;
            this.type = type;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        return getNetworkState(context).connected;
    }

    public static boolean isWifi(Context context) {
        return "WIFI".equals(getNetworkState(context).type);
    }

    public static NetworkState getNetworkState(Context context) {
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        // A null context, a missing service, no active network or a network not yet connected all
        // give (false, "NONE").
        if (info == null || !info.isConnected()) {
            return new NetworkState(false, "NONE");
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return new NetworkState(true, "WIFI");
        }
        return new NetworkState(true, info.getType() == ConnectivityManager.TYPE_MOBILE ? "MOBILE" : info.getTypeName());
    }
}
