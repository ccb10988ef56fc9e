// Stand-in for the vendor push SDK client (not served): registration keeps the app id and hands out a local reg id.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    private static String sRegId;

    public static void registerPush(Context context, String appId, String appKey) {
        sRegId = appId + ":" + context.getPackageName();
    }

    public static String getRegId(Context context) {
        return sRegId;
    }
}
