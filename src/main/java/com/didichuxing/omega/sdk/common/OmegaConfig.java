package com.didichuxing.omega.sdk.common;

import android.content.Context;

/**
 * Runtime settings of the tracking SDK. UPLOAD_URL is where recorded events are posted; it is a
 * setting (no built-in host): while it is empty, events stay queued on the device.
 */
public class OmegaConfig {

    public static final String SDK_VERSION = "3.0.0";

    /** Collector endpoint the uploader posts event batches to. */
    public static volatile String UPLOAD_URL = "";

    /** Most events kept in memory while they can't be sent; the oldest are dropped first. */
    public static int MAX_QUEUED_EVENTS = 500;

    /** Most events sent in one request. */
    public static int UPLOAD_BATCH_SIZE = 50;

    public static volatile Context context;
    public static volatile String appName = "";
    public static volatile String appVersion = "";
    private static volatile boolean debugModel = false;

    public static boolean isDebugModel() {
        return debugModel;
    }

    public static void setDebugModel(boolean debug) {
        debugModel = debug;
    }
}
