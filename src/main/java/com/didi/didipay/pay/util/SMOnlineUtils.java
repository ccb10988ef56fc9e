/*
 * Stores an environment status string in the native cache of CacheSharedPreferences under one key
 * and reports which of three values it holds.
 */
package com.didi.didipay.pay.util;

import com.didi.sdk.util.CacheSharedPreferences;

/**
 * 线上环境标记
 */

public class SMOnlineUtils {

    public static final String SM_STATUS_KEY = "SM_STATUS_KEY";

    public static final String SM_STATUS_ONLINE = "0";
    public static final String SM_STATUS_TEST = "1";
    public static final String SM_STATUS_NO = "2";

    private static String getOnlineStatus() {
        return CacheSharedPreferences.getInstance().getNativeCache(SM_STATUS_KEY);
    }

    public static boolean isSMTest() {
        return getOnlineStatus().equals(SM_STATUS_TEST);
    }

    public static boolean isSMNo() {
        return getOnlineStatus().equals(SM_STATUS_NO);
    }

    public static boolean isSMOnline() {
        // Online is the fallback case. A stored "0", or any other string that is neither the test
        // value nor the no value, makes both checks false, so this returns true.
        return !isSMTest() && !isSMNo();
    }

    public static void setOnlineStatus(String operId) {
        CacheSharedPreferences.getInstance().setNativeCache(SM_STATUS_KEY,operId);
    }
}
