/*
 * Process-wide tracker, reached through getInstance, that passes each event name and its
 * attributes unchanged to Omega.trackEvent.
 */
package com.didi.sdk.push;

import com.didichuxing.omega.sdk.Omega;

import java.util.Map;

/**
 * Sends push events to the tracking service.
 */
class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();

    static EventTracker getInstance() {
        return INSTANCE;
    }

    void trackEvent(String name, Map<String, Object> attrs) {
        Omega.trackEvent(name, attrs);
    }
}
