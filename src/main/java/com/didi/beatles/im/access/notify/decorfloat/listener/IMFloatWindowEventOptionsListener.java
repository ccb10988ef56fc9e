package com.didi.beatles.im.access.notify.decorfloat.listener;

import com.didi.beatles.im.module.entity.IMMessage;

/**
 * Told what happened to a message's float card (see IIMDecorFloatView event types).
 */
public interface IMFloatWindowEventOptionsListener {
    void onFloatWindowEventOptions(int eventType, IMMessage message);
}
