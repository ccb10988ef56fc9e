package com.didichuxing.mlcp.drtc.interfaces;

import org.json.JSONObject;

/**
 * DRTC SDK interface for message observing callback
 */
public interface IDrtcMessageObserver {

    /**
     * Callback when connected to the server
     */
    void onConnected();

    /**
     * Callback when connection error occurs
     */
    void onConnectionError(Exception ex);

    /**
     * Callback when disconnected from the server
     */
    void onDisconnected();

    /**
     * Callback when send message errors occurs
     */
    void onSendError(Exception ex);

    /**
     * Callback when the connection has been closed
     */
    void onClosed();

    /**
     * Callback when message has been received from the server
     */
    void onMessage(final JSONObject message);

}
