/*
 * Sends event and exception reports to RavenSdk under the given app id, passing each call straight
 * through.
 */
package com.valrelin.function.util;

import com.didi.raven.RavenSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks events and exceptions under an app id through Raven.
 */
public class MFETrackUtil {

    public static boolean isTrackEnabled(String appId) {
        return RavenSdk.isInit();
    }

    public static void trackEvent(String appId, String eventName) {
        RavenSdk.getInstance().trackEvent(appId, eventName, null);
    }

    public static void trackException(String appId, String eventName, Throwable error, Map<String, Object> extra) {
        // Copies extra so the caller's map is not handed to RavenSdk, and turns a null extra into
        // an empty map.
        Map<String, Object> map = extra == null ? new HashMap<>() : new HashMap<>(extra);
        RavenSdk.getInstance().trackError(appId, eventName, error, map);
    }
}
