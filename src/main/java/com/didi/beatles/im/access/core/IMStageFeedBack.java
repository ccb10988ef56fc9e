package com.didi.beatles.im.access.core;

import android.app.Activity;

/**
 * Told when the chat page reaches a stage the app wants to act on.
 */
public interface IMStageFeedBack {
    enum IMStage {
        /** The open chat's unread count was cleared. */
        IM_CLEAR_UN_READ_COUNT_AFTER
    }

    void onStage(Activity activity, IMStage stage, Object data);
}
