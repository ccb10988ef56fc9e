package com.sdk.address.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Tells a failed network from a failed server.
 */
public class NetUtil {

    /** Connection refused, timed out or host unknown. */
    public static boolean isNetworkError(Throwable e) {
        return e instanceof ConnectException || e instanceof SocketTimeoutException || e instanceof UnknownHostException;
    }

    /** Whether the device has a connected network. */
    public static boolean isMobileConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
