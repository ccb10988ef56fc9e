package com.didi.sdk.event;

/** The plain event stores dispatch; receivers take it in their @EventReceiver method. */
public class DefaultEvent<T> extends Event<T> {
    public DefaultEvent(String type) {
        super(type);
    }

    public DefaultEvent(String type, int what, T obj) {
        super(type, what, obj);
    }
}
