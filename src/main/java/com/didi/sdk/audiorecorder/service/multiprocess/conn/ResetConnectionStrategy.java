package com.didi.sdk.audiorecorder.service.multiprocess.conn;

/**
 * What the connection to the recording process does when that process reports the microphone
 * stuck in silence: reset the connection.
 */
interface ResetConnectionStrategy {
    void handleSilenceException();
}
