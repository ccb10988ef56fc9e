package com.didi.ph.foundation.service.network;

/**
 * Events of a web socket.
 */
public interface WSEventCallback {
    void onOpen();

    void onMessage(String message);

    void onClose(int code, String reason);

    void onError(String message);
}
