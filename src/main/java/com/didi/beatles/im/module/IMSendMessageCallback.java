package com.didi.beatles.im.module;

import com.didi.beatles.im.api.entity.IMSendMessageResponse;
import com.didi.beatles.im.module.entity.IMMessage;

/**
 * Result of sending one message.
 */
public interface IMSendMessageCallback {
    void onSuccess(IMMessage message);

    /** The send could not start. */
    void onError(String originError, int code, String msg);

    /** The server refused or could not be reached. */
    void onError(IMMessage message, int code, String msg, IMSendMessageResponse response);
}
