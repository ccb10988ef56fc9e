package com.didi.beatles.im.access.callback;

/**
 * Result of a send: 0 and the sent content, or an error number and message.
 */
public interface IMAccessSendMessageCallback {
    void onResult(int errNo, String content, String errMsg);
}
