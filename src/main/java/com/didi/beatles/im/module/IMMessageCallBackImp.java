package com.didi.beatles.im.module;

import com.didi.beatles.im.api.entity.IMSendMessageResponse;
import com.didi.beatles.im.module.entity.IMMessage;

import java.util.List;

/**
 * An IMMessageCallback that ignores everything; subclasses override what they need.
 */
public abstract class IMMessageCallBackImp implements IMMessageCallback {
    @Override
    public long getSid() {
        return 0;
    }

    @Override
    public void onReceive(List<IMMessage> messages) {
    }

    @Override
    public void onHistoryMessageLoad(List<IMMessage> messages, boolean hasMore) {
    }

    @Override
    public void onHistoryMessageLoadError(String errorMsg) {
    }

    @Override
    public void onSendStatusChanged(IMMessage message, int status, IMSendMessageResponse response) {
    }

    @Override
    public void onReadStatusChange(List<IMMessage> messages, boolean isHistory) {
    }

    /** A message sent without being stored changed its send status. */
    public void onSendStatusChangedNotInsertDb(IMMessage message, int status, IMSendMessageResponse response) {
    }

    /** The server recommends a reply (shown over the input). */
    public void onReceive(String recommend) {
    }
}
