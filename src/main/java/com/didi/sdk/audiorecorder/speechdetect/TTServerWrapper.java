package com.didi.sdk.audiorecorder.speechdetect;

import com.didi.sdk.audiorecorder.service.multiprocess.socket.DataTransferServer;

/**
 * Finds the speech-detection ("TT") server the recorder streams audio to.
 */
public class TTServerWrapper {

    public void getTTServerName(DataTransferServer.AcquireServerNameCallback callback) {
        DataTransferServer.acquireServerName(callback);
    }
}
