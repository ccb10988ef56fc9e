package com.weltetor.didispeech.framework.event;

import org.json.JSONObject;

/**
 * A speech engine stage driven by named events with JSON parameters and optional audio.
 */
public interface EventManager {
    JSONObject EMPTY_JSON = new JSONObject();

    void onEvent(String name, String params, byte[] data, int offset, int length);

    void addListener(EventListener listener);

    void removeListener(EventListener listener);
}
