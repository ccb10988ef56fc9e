package com.didi.sdk.component.protocol;

import android.content.Context;

import com.didi.sdk.push.http.PushInfo;
import com.didi.sdk.push.manager.DPushLisenter;

/**
 * One push channel (the long connection or a vendor channel) driven by DPushManager.
 */
public interface IPushComponent {
    void initPushConfig(Context context);

    PushInfo startPush();

    void stopPush();

    void registerPush(DPushLisenter lisenter);

    boolean unregisterPush(DPushLisenter lisenter);

    PushInfo getPushInfo(Context context);

    String getPushKey(Context context);

    String getPushUUIdKey(Context context);
}
