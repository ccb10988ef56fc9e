package com.didi.aoe.stat;

import com.didichuxing.omega.sdk.Omega;

import java.util.Map;

/**
 * 埋点
 */
public final class TrackUtils {

    private TrackUtils() {
    }

    /**
     * Sends the event through Omega; attrs may be null for an event without attributes.
     */
    public static void trackEvent(String eventId, Map<String, Object> attrs) {
        if (attrs == null) {
            Omega.trackEvent(eventId);
        } else {
            Omega.trackEvent(eventId, attrs);
        }
    }
}
