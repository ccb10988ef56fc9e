package com.didi.safety.god.event;

import java.util.HashMap;
import java.util.Map;

/**
 * Bus event posted when the camera has focused; carries the trace params of that focus.
 */
public class AutoFocusEvent {
    public final Map<String, Object> traceParams;

    public AutoFocusEvent(Map<String, Object> traceParams) {
        this.traceParams = traceParams != null ? traceParams : new HashMap<String, Object>();
    }
}
