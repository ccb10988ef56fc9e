package com.didi.sdk.messagecenter.init;

import android.content.Context;

import com.didi.sdk.data.Incubator;
import com.didi.sdk.messagecenter.MessageCenter;
import com.didi.sdk.push.manager.DPushManager;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * At launch: sets up the message centre and registers the push channels' configuration.
 */
@ServiceProvider(value = Incubator.class)
public class PushIncubator implements Incubator {
    @Override
    public void init(Context context) {
        MessageCenter.init(context);
        DPushManager.getInstance().initPushConfig(context);
    }
}
