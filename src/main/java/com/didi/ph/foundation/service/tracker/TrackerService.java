/*
 * Declares event tracking with a name and parameter map, and error tracking from a throwable or
 * from business fields.
 */
package com.didi.ph.foundation.service.tracker;

import java.util.Map;

/**
 * Event and error tracking.
 */
public interface TrackerService {
    void trackEvent(String eventName, Map<String, Object> params);

    void trackError(String errorName, Throwable e);

    void trackError(String eventName, String bizId, String bizDetail, String code, String msg, Map<String, Object> params);
}
