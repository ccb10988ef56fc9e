package com.didi.map;

import com.didichuxing.omega.sdk.Omega;

import java.util.Map;

/**
 * Map events go to the tracking service.
 */
public final class MapOmegaUtil {
    private MapOmegaUtil() {
    }

    public static void trackEvent(String eventId, Map<String, ?> attrs) {
        Omega.trackEvent(eventId, attrs);
    }
}
