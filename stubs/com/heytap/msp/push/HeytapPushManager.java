// Stand-in for the vendor push SDK (not served): unsupported on non-vendor devices; register answers through the callback.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {
    public static void init(Context context, boolean debug) {}

    public static boolean isSupportPush(Context context) { return false; }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        callback.onRegister(0, appKey + ":" + context.getPackageName());
    }
}
