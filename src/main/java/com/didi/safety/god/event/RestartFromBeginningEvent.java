package com.didi.safety.god.event;

/**
 * Bus event of the capture page, posted through BusUtils.
 */
public class RestartFromBeginningEvent {
}
