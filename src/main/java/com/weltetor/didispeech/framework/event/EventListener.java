package com.weltetor.didispeech.framework.event;

/**
 * Receives the named events of an EventManager.
 */
public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
