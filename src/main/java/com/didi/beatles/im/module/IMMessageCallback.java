package com.didi.beatles.im.module;

import com.didi.beatles.im.api.entity.IMSendMessageResponse;
import com.didi.beatles.im.module.entity.IMMessage;

import java.util.List;

/**
 * What the message module tells about one session: arrivals, history and send status.
 */
public interface IMMessageCallback {
    long getSid();

    void onReceive(List<IMMessage> messages);

    void onHistoryMessageLoad(List<IMMessage> messages, boolean hasMore);

    void onHistoryMessageLoadError(String errorMsg);

    void onSendStatusChanged(IMMessage message, int status, IMSendMessageResponse response);

    void onReadStatusChange(List<IMMessage> messages, boolean isHistory);
}
