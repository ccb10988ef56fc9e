package com.didi.beatles.im.access;

/**
 * The protocol between the chat's recorder and whoever else uses the recording device.
 */
public class IMRecorderProtocol {
    /** Handles requests to give up or take back the recording device. */
    public interface IIMRecorderProtocolHandler {
    }
}
