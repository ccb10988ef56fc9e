package com.didi.flp.v2.omega;

import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;

/** Reports an exception caught on one of the fusion engine's threads. */
public class LocCrashMonitorOmegaUtils {
    public static final String EVENT = "pub_loc_crash_monitor_bt";

    public static void trackCrash(String thread, String message) {
        Map<String, Object> params = new HashMap<>();
        params.put("thread", thread);
        params.put("msg", message == null ? "" : message);
        OmegaSDK.trackEvent(EVENT, params);
    }
}
