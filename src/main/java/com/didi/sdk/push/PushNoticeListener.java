package com.didi.sdk.push;

import android.content.Context;

/**
 * Receives notices handed to DPushManager.onNotice.
 */
public interface PushNoticeListener {
    void onNotice(byte[] content, Context context);
}
