package com.didichuxing.bigdata.dp.locsdk.net;

import android.content.Context;

/**
 * Network helper of the location SDK. init keeps the application context.
 */
public class NetUtils {

    private static Context sContext;

    public static void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** Whether the device has a connected network. */
    public static boolean isNetworkAvailable(Context context) {
        Context c = context != null ? context : sContext;
        android.net.ConnectivityManager cm = c == null ? null
                : (android.net.ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

}
