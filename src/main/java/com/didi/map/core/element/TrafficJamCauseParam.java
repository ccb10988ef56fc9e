package com.didi.map.core.element;

/**
 * The cause of a traffic jam on a route section (an event id and its text).
 */
public class TrafficJamCauseParam {
    public String eventId;
    public String cause;
}
