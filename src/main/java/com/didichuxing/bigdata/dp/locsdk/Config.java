package com.didichuxing.bigdata.dp.locsdk;

/** Process-wide settings of the location SDK. */
public class Config {

    public enum LocateMode {
        /** GPS and network. */
        HIGH_ACCURACY,
        /** Network only while GPS is not needed. */
        SAVE_GPS_POWER
    }

    public enum LocatePermissonStrategy {
        /** Locate only while permission is granted. */
        PERMISSION_STRICT,
        /** Ask the system even if permission state is unknown. */
        PERMISSION_LOOSE
    }

    private static volatile LocateMode locateMode = LocateMode.HIGH_ACCURACY;
    private static volatile boolean useFlp = true;
    private static volatile boolean logEnabled;

    public static LocateMode getFinalLocateMode() {
        return locateMode;
    }

    public static void setLocateMode(LocateMode mode) {
        if (mode != null) {
            locateMode = mode;
        }
    }

    public static boolean getUseFlp() {
        return useFlp;
    }

    public static void setUseFlp(boolean value) {
        useFlp = value;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    /** Remote switch: network (wifi/cell) union locations may be used. */
    public static boolean getApolloAllowUseNlpUnionLoc() {
        com.didichuxing.apollo.sdk.IToggle toggle = com.didichuxing.apollo.sdk.Apollo.getToggle("locsdk_allow_use_nlp_union_loc");
        return toggle != null && toggle.allow();
    }
}
