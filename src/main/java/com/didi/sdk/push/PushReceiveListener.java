package com.didi.sdk.push;

/**
 * Receives the messages delivered under one PushKey.
 */
public interface PushReceiveListener<T extends PushResponse> {
    void onReceive(T response);
}
