/*
 * Holds shared constants and mutable static state for the global face flow: two regional service
 * hosts, error-handling and result-display codes, attempt-limit codes, display texts and a
 * permissions list. Several fields are non-final statics, so any code can change them at run time,
 * and all readers share that one value.
 */
package com.didi.safety.onesdk.util;

import android.Manifest;

public class OneGlobalFaceConst {
    public static final String IDN_HOST = "https://api-idn.megvii.com";
    public static final String SGP_HOST = "https://api-sgp.megvii.com";

    /**
     * isSpecialCode matches 4 and 10, the same values as ERROR_TO_NO_TIP_4 and ERROR_OTHER.
     */
    public static final int ERROR_NO_TIP = 1;
    public static final int ERROR_MESSAGE_MAPPING = 2;
    public static final int ERROR_TO_NO_TIP_4 = 4;
    public static final int ERROR_TO_NO_TIP_5 = 5;
    public static final int ERROR_TO_NO_TIP_6 = 6;
    public static final int ERROR_MESSAGE_MAPPING_7 = 7;
    public static final int ERROR_OTHER = 10;
    public static final int RESULT_SHOW_SUCCESS_ONLY = 1;
    public static final int RESULT_SHOW_MAPPED_REASON = 2;
    public static final int RESULT_SHOW_REASON = 3;
    /**
     * These three mode values, 0 to 2, are non-final and can be reassigned.
     */
    public static int messageModeSubStatus = 0;
    public static int messageModeMapping = 1;
    public static int messageModeApi = 2;
    public static final int LIMIT_SIX_TIMES = 2;
    public static final int LIMIT_TEN_TIMES = 3;
    public static final int LIMIT_WHITELIST = 4;
    /**
     * Non-final, so the default of 75 can be changed at run time for every later reader.
     */
    public static int defaultThreshold = 75;
    public static String message = null;
    public static String livenessFilePath;
    /** Extra of the last Face++ V5 detection, traced with its end; null before one ends. */
    public static String lastDetectExtra;
    /** Liveness state of the in-house detection after its actions: the still-face (bio) check. */
    public static final int STATE_BIO = 3;
    public static String subMessageKey = "globalSubMessage";
    public static String systemErrorText = "系统异常";
    public static String tooManyFailuresText = "失败次数过多";
    public static String whitelistText = "白名单";

    /**
     * Lists four permissions: network, network state, Wi-Fi state and camera.
     */
    public static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CAMERA,
    }; // 权限

    /**
     * Compares against literal values rather than the named constants, so changing those constants
     * does not change this check.
     */
    public static boolean isSpecialCode(int errorCode) {
        return 4 == errorCode || 10 == errorCode;
    }
}
