package com.didichuxing.mas.sdk.quality.report;

/**
 * Settings of the quality (MAS) SDK.
 */
public class MASConfig {

    /** logcat arguments used when a record has to carry the device log. */
    public static String logcatConfig = "-d -v threadtime -t 300";

    /** Whether the hourly "OMGHourly" event is tracked. */
    public static boolean hourlyEventEnabled = true;

    /** Period of the hourly task in ms. */
    public static long hourlyInterval = 60L * 60L * 1000L;

    /** Most pages kept in the page history. */
    public static int maxPageHistory = 20;

    /** When false, preference writes of SavedState run on a worker thread. */
    public static boolean saveSynchronously = false;

    /** Version of the tracking SDK that carries MAS events. */
    public static String omegaSdkVersion = "";
}
