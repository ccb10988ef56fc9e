/*
 * Declares two analytics hooks: page events tied to a DMMina instance, and named events carrying a
 * float duration.
 */
package com.didi.dimina.container.service;

import com.didi.dimina.container.DMMina;

import java.util.Map;

public interface TraceService {

    void reportPageEvent(DMMina dmMina, String eventName, Map<String, Object> params);

    void reportTimedEvent(String eventName, Map<String, Object> params, float duration);

}
