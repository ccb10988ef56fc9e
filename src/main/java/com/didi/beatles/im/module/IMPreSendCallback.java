package com.didi.beatles.im.module;

import com.didi.beatles.im.module.entity.IMMessage;

import java.util.List;

/**
 * Told once the messages about to be sent are stored, before the upload.
 */
public interface IMPreSendCallback {
    void insertSuccess(List<IMMessage> messageList);
}
