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

}
