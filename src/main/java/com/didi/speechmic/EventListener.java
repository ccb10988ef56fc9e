package com.didi.speechmic;

/**
 * Receives the named events an EventManager sends out.
 */
public interface EventListener {
    void handleEvent(String name, String params, byte[] data, int offset, int length);
}
