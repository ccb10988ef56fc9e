// Stand-in for the vendor push SDK client (not served): registration keeps the app id and hands out a local reg id.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    private static String sRegId;

    /** register(context, appId, appKey) */
    public static void Q(Context context, String appId, String appKey) {
        sRegId = appId + ":" + context.getPackageName();
    }

    /** getRegId(context) */
    public static String H(Context context) {
        return sRegId;
    }
}
