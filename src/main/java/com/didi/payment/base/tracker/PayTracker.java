/*
 * Sends payment tracking events through Omega. trackEvent passes an id and a map straight through.
 * Event lets a caller collect parameters and then send them. event and error each start a new
 * Event, error with "msg" and "extra" already filled.
 */
package com.didi.payment.base.tracker;

import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the payment modules' tracking events to the event tracker.
 */
public class PayTracker {

    private static final PayTracker INSTANCE = new PayTracker();

    public static PayTracker getInstance() {
        return INSTANCE;
    }

    private PayTracker() {
    }

    public void trackEvent(String eventId, Map<String, Object> params) {
        Omega.trackEvent(eventId, params);
    }

    /** An event to fill in and send with track(). */
    public Event event(String eventId) {
        return new Event(eventId);
    }

    /** An error to fill in and send with report(). */
    public Event error(String eventId, String msg, String extra) {
        // For example, error("e", "timeout", null) starts with {msg=timeout, extra=null}.
        return new Event(eventId).param("msg", msg).param("extra", extra);
    }

    /**
     * An inner class, not static, so track and report can call the enclosing tracker's trackEvent.
     * Each Event keeps its own map.
     */
    public class Event {
        private final String eventId;
        private final Map<String, Object> params = new HashMap<>();

        Event(String eventId) {
            this.eventId = eventId;
        }

        public Event name(String name) {
            return param("name", name);
        }

        public Event path(String path) {
            return param("path", path);
        }

        public Event level(int level) {
            return param("level", level);
        }

        public Event param(String key, Object value) {
            // Putting the same key again overwrites it, so name() after param("name", …) keeps the
            // later value.
            params.put(key, value);
            return this;
        }

        public Event exception(Throwable e) {
            // String.valueOf turns a null throwable into "null" rather than failing.
            return param("exception", String.valueOf(e));
        }

        public void track() {
            trackEvent(eventId, params);
        }

        /**
         * Sends exactly as track() does; the two differ only by name.
         */
        public void report() {
            trackEvent(eventId, params);
        }
    }
}
