/*
 * Reports tracking events by wrapping an event id in a one-entry map under the key "eventid" and
 * passing that map to SafetyTraceEventHandler.report. The constants are the event id strings that
 * callers hand to trackEvent.
 */
package com.didi.safety.shannon.utils;

import com.didi.safety.god.http.SafetyTraceEventHandler;

import java.util.HashMap;
import java.util.Map;

/**
 Description : 神农埋点上报

 */
public class ShannonBuryPoint {

    public static final String EVENT_101001 = "101001";
    public static final String EVENT_101002 = "101002";
    public static final String EVENT_101010 = "101010";
    public static final String EVENT_101012 = "101012";
    public static final String EVENT_101013 = "101013";
    public static final String EVENT_101020 = "101020";
    public static final String EVENT_101021 = "101021";
    public static final String EVENT_101022 = "101022";
    public static final String EVENT_101023 = "101023";
    public static final String EVENT_101024 = "101024";
    public static final String EVENT_101030 = "101030";
    public static final String EVENT_101032 = "101032";
    public static final String EVENT_101033 = "101033";
    public static final String EVENT_101034 = "101034";
    public static final String EVENT_101036 = "101036";
    public static final String EVENT_101037 = "101037";
    public static final String EVENT_101040 = "101040";
    public static final String EVENT_101041 = "101041";
    public static final String EVENT_101042 = "101042";
    public static final String EVENT_101051 = "101051";

    /**
     * A new map is built on each call, so reports share no state; any string is accepted, not only
     * the constants above.
     */
    public static void trackEvent(String eventId) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("eventid", eventId);
        SafetyTraceEventHandler.report(requestMap);
    }
}
