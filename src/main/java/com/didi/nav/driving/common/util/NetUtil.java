/*
 * Network helpers. One asks the system whether the active network uses Wi-Fi, cellular or
 * Ethernet; the other classifies a failure as a connection error from the text of its cause.
 */
package com.didi.nav.driving.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.text.TextUtils;

public class NetUtil {
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // With no active network the capabilities lookup gives null, which is reported as
            // unavailable. A network that has only some other transport also counts as
            // unavailable.
            NetworkCapabilities cap = cm.getNetworkCapabilities(cm.getActiveNetwork());
            if (cap == null) return false;
            return cap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || cap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || cap.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
        } else {
            return false;
        }
    }

    /**
     * 是否网络错误？
     */
    public static boolean isConnectionError(Throwable throwable) {
        // Only the cause is inspected. A bare ConnectException with no cause returns false, while
        // a wrapper whose cause prints as "java.net.UnknownHostException: host" returns true,
        // because that text contains the class name.
        if (throwable == null || throwable.getCause() == null) return false;
        String err = throwable.getCause() + "";
        if (!TextUtils.isEmpty(err)) {
            if (err.contains("ConnectException")) return true;
            if (err.contains("SocketTimeoutException")) return true;
            if (err.contains("UnknownHostException")) return true;
        }

        return false;
    }
}
