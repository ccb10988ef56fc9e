/*
 * Builds events from an id, an optional label and an attribute map, then sends each through one
 * path: Omega.fillCommonAttrs, a size check by EventSizeFilterNode, then EventUploader.add.
 * trackGood turns a caught throwable into an "OMGError" event that takes the same path.
 */
package com.didichuxing.omega.sdk.analysis;

import android.util.Log;

import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.omega.sdk.common.record.Event;
import com.didichuxing.omega.sdk.corelink.node.EventSizeFilterNode;

import java.util.Map;

/**
 * Entry of every tracked event: adds the common attributes, drops oversized events and hands the
 * rest to the uploader.
 */
public class Tracker {

    public static void trackEvent(String eventId, String label, Map<String, ?> attrs) {
        // Events with a null or empty id are dropped here, and trackEvent(Event) drops them again.
        if (eventId == null || eventId.isEmpty()) {
            return;
        }
        Event event = new Event(eventId);
        if (label != null && !label.isEmpty()) {
            event.putAttr("label", label);
        }
        if (attrs != null) {
            for (Map.Entry<String, ?> entry : attrs.entrySet()) {
                event.putAttr(entry.getKey(), entry.getValue());
            }
        }
        trackEvent(event);
    }

    public static void trackEvent(Event event) {
        if (event == null || event.getEventId() == null || event.getEventId().isEmpty()) {
            return;
        }
        // An exception from filling, filtering or queueing is logged and swallowed, so tracking
        // never throws to the caller.
        try {
            Omega.fillCommonAttrs(event);
            // A true result means the event is dropped.
            if (EventSizeFilterNode.filterBySize(event)) {
                return;
            }
            EventUploader.add(event);
        } catch (Throwable t) {
            Log.w("OmegaTracker", "track " + event.getEventId() + " failed: " + t);
        }
    }

    /**
     * Reports a caught exception as event "OMGError" under tid.
     */
    public static void trackGood(String tid, Throwable e) {
        if (e == null) {
            return;
        }
        Event event = new Event("OMGError");
        event.putAttr("tid", tid);
        event.putAttr("error_type", e.getClass().getName());
        event.putAttr("error_msg", e.getMessage());
        event.putAttr("error_stack", Log.getStackTraceString(e));
        trackEvent(event);
    }
}
