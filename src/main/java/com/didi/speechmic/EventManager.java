package com.didi.speechmic;

/**
 * A stage of the speech pipeline that takes named events with a JSON parameter string and
 * optional audio bytes.
 */
public interface EventManager {

    void setListener(EventListener listener);

    void removeListener(EventListener listener);

    void dispatchEvent(String eventName, String eventParams, byte[] data, int offset, int length);

    default void registerListener(EventListener listener) {
        setListener(listener);
    }

    default void send(String eventName, String eventParams, byte[] data, int offset, int length) {
        dispatchEvent(eventName, eventParams, data, offset, length);
    }
}
