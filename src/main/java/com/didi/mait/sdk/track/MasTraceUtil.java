/*
 * Reports one event per local install straight to the event reporter. It does not go through
 * EventTracker, so the event is sent whether or not the app registered a tracker.
 */
package com.didi.mait.sdk.track;

import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

/**
 * Install outcome for the app-performance report (Omega).
 */
public final class MasTraceUtil {

    private MasTraceUtil() {
    }

    public static void trackLocalInstall(String appId, String bundleName, boolean success, int code, long cost) {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("bundle_name", bundleName);
        params.put("success", success);
        params.put("code", code);
        params.put("cost", cost);
        Omega.trackEvent("mas_mait_local_install", params);
    }
}
