/*
 * Sends three events straight to the event reporter, without going through EventTracker. The init
 * and load events carry whether the previous run crashed. The load and local install events carry
 * a caller-supplied cost next to their outcome. Each call builds a new map.
 */
package com.didi.mait.sdk.track;

import com.didi.mait.sdk.bean.BundleConfig;
import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

/**
 * Timing and outcome of init, load and local install, sent to the app's event reporting (Omega).
 */
public final class TraceUtil {

    private TraceUtil() {
    }

    public static void trackInit(String appId, String appVersion, boolean lastAppCrash) {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("app_version", appVersion);
        params.put("last_crash", lastAppCrash);
        Omega.trackEvent("tech_mait_init", params);
    }

    /**
     * cost is taken as given by the caller; this method neither measures it nor checks it.
     */
    public static void trackLoad(String appId, String url, boolean lastAppCrash, boolean success, long cost) {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("url", url);
        params.put("last_crash", lastAppCrash);
        params.put("success", success);
        params.put("cost", cost);
        Omega.trackEvent("tech_mait_load", params);
    }

    public static void trackLocalInstall(String appId, String assetsDir, boolean isPatch, BundleConfig survivalBundle,
                                         BundleConfig success, int errorCode, long cost) {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("assets_dir", assetsDir);
        params.put("is_patch", isPatch);
        // Either config may be null; its version is then sent as null instead of failing.
        params.put("old_version", survivalBundle == null ? null : survivalBundle.version);
        params.put("new_version", success == null ? null : success.version);
        params.put("error_code", errorCode);
        params.put("cost", cost);
        Omega.trackEvent("tech_mait_local_install", params);
    }
}
