package com.didi.beatles.im.module;

import com.didi.beatles.im.module.entity.IMMessage;

import java.util.List;

public interface IMMessagesLoadCallback {
    void onHistoryMessageLoad(List<IMMessage> messages, boolean hasMore);

    void onHistoryMessageLoadError(String errorMsg);
}
