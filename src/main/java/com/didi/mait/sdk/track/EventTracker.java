/*
 * Keeps one process-wide tracker per app id. register replaces the tracker, or removes it when
 * given null. track silently drops events of an app that has no tracker.
 */
package com.didi.mait.sdk.track;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands the SDK's events of an app to the tracker its host registered at install.
 */
public final class EventTracker {

    public interface Tracker {
        void trackEvent(String eventId, Map<String, Object> params);
    }

    /**
     * A concurrent map, so registering and tracking may happen on different threads.
     */
    private static final Map<String, Tracker> TRACKERS = new ConcurrentHashMap<>();

    private EventTracker() {
    }

    public static void register(String appId, Tracker tracker) {
        if (appId == null) {
            return;
        }
        if (tracker == null) {
            TRACKERS.remove(appId);
        } else {
            TRACKERS.put(appId, tracker);
        }
    }

    public static void track(String appId, String eventId, Map<String, Object> params) {
        Tracker tracker = appId == null ? null : TRACKERS.get(appId);
        if (tracker != null) {
            tracker.trackEvent(eventId, params);
        }
    }
}
