package com.didi.sdk.push;

import com.didi.sdk.push.manager.DPushManager;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * Once the long connection is up, reports the push channels' ids for the account, so the report
 * never goes out before the connection exists.
 */
@ServiceProvider(PushConnectionListener.class)
public class PushAuxiliaryController implements PushConnectionListener {
    @Override
    public void onConnection(PushConnResult result) {
        PushOption option = PushClient.getClient().getOption();
        if (result.getRetCode() == 0 && option != null && option.getContext() != null) {
            DPushManager.getInstance().connectAccount(option.getContext());
        }
    }
}
