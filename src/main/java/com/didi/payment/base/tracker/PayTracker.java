package com.didi.payment.base.tracker;

import com.didichuxing.omega.sdk.Omega;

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
}
