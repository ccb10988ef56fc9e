package com.didi.beatles.im.access.callback;

import com.didi.beatles.im.api.entity.IMSendMessageResponse;
import com.didi.beatles.im.module.entity.IMMessage;

/**
 * Result of a send: 0 and the sent content, or an error number and message.
 */
public interface IMAccessSendMessageCallback {
    void onResult(int errNo, String content, String errMsg);

    /** The message module's outcome of the send, told as a result. */
    default void onSendStatusChanged(IMMessage message, int status, IMSendMessageResponse response) {
        int errNo = status == IMMessage.SUCCESS ? 0 : (response != null && response.errno != 0 ? response.errno : -1);
        onResult(errNo, message == null ? null : message.getContent(), response == null ? null : response.errmsg);
    }
}
