/*
 * One socket's lifecycle: connect with an event callback, send text, close, destroy.
 */
package com.didi.ph.foundation.service.network;

/**
 * One web socket connection.
 */
public interface WebSocketService {
    void connect(String url, WSEventCallback listener);

    void close(int code, String reason);

    void destroy();

    void send(String message);
}
