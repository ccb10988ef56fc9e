package com.didi.thanos.weex;

import java.util.Map;

/**
 * Sends events from native code to a rendered page.
 */
public interface EventEmitter {
    void fireEvent(String componentRef, String type, Map<String, Object> data);

    void fireGlobalEvent(String type, Map<String, Object> data);
}
