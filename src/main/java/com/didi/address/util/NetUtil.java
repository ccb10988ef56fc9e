package com.didi.address.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Whether the device is online, and whether a failure came from the network.
 */
public final class NetUtil {

    private NetUtil() {
    }

    /** Whether a network is connected. */
    public static boolean isNetConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetConnected(context);
    }

    /** A failure to reach the server: no connection, a timeout or an unknown host. */
    public static boolean isNetworkError(Throwable e) {
        return e instanceof ConnectException || e instanceof SocketTimeoutException
                || e instanceof UnknownHostException;
    }

    public static boolean isNetError(Throwable e) {
        return isNetworkError(e);
    }
}
