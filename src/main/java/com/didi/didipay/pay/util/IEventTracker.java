package com.didi.didipay.pay.util;

import java.util.Map;

/**
 * Event tracking the host may install through DidipayAPI.setEventTracker.
 */
public interface IEventTracker {

    void trackEvent(String eventId, Map<String, Object> attrs);

    void trackError(String errorName, String errorType, String errorMsg, Map<String, Object> attrs);
}
