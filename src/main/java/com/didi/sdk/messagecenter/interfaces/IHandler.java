package com.didi.sdk.messagecenter.interfaces;

/**
 * Handles the messages of one subscribed class.
 */
public interface IHandler<T> {
    void handle(T message);
}
