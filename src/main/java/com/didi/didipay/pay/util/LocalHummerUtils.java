/*
 * Stores and reads two local-debug settings, a use-local flag and a host, as
 * CacheSharedPreferences native cache entries keyed by the two constants.
 */
package com.didi.didipay.pay.util;

import com.didi.sdk.util.CacheSharedPreferences;

/**
 * local hummer tool utils
 *
 */
public class LocalHummerUtils {
    public static final String USE_LOCAL_KEY = "USE_LOCAL_KEY";
    public static final String LOCAL_HOST_KEY = "LOCAL_HOST_KEY";

    public static void setUseLocal(boolean isUse) {
        CacheSharedPreferences.getInstance().setNativeCache(USE_LOCAL_KEY, isUse ? "true" : "false");
    }

    public static void seLocalHost(String host) {
        CacheSharedPreferences.getInstance().setNativeCache(LOCAL_HOST_KEY, host);
    }

    public static String localHost() {
        return CacheSharedPreferences.getInstance().getNativeCache(LOCAL_HOST_KEY);
    }

    public static boolean isUserLocal() {
        String res = CacheSharedPreferences.getInstance().getNativeCache(USE_LOCAL_KEY);
        // The flag is true only when the stored text is exactly "true", which is the form
        // setUseLocal writes.
        return res.equals("true");
    }
}
