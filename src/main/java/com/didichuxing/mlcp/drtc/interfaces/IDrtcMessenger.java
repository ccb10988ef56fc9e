package com.didichuxing.mlcp.drtc.interfaces;

import com.didichuxing.mlcp.drtc.enums.MessengerType;

import java.math.BigInteger;

/**
 * DRTC SDK interface for Websocket/MQTT/etc messenger
 */
public interface IDrtcMessenger {

    /**
     * Close and connect to the server again
     */
    void reconnect();

    /**
     * Connect to the server
     */
    void connect();

    /**
     * Disconnect from the server
     */
    void disconnect();

    /**
     * Connection status
     *
     * @return connection status
     */
    boolean isMessengerConnected();

    /**
     * Send message
     *
     * @param message Raw message
     */
    void sendMessage(String message);

    /**
     * Message received from the server
     *
     * @param message Raw message
     */
    void receivedMessage(String message);

    /**
     * Send message
     *
     * @param message   Raw message
     * @param sessionId Session id related with the message
     */
    void sendMessage(String message, BigInteger sessionId);

    /**
     * Send message
     *
     * @param message   Raw message
     * @param sessionId Session id related with the message
     * @param handleId  Handle id related with the message
     */
    void sendMessage(String message, BigInteger sessionId, BigInteger handleId);

    /**
     * Messenger type, such as websocket/mqtt
     *
     * @return messenger type
     */
    MessengerType getMessengerType();

}
