package com.didi.sdk.push;

/**
 * Receives every result of the long connection's connects and stops.
 */
public interface PushConnectionListener {
    void onConnection(PushConnResult result);
}
