package com.didi.sdk.component.protocol;

import com.didi.sdk.push.IPushSpiProvider;

/**
 * Lets the app forbid starting the vendor push channels.
 */
public interface IThirdPushExtendConfigService extends IPushSpiProvider {
    boolean canInitThirdPush();
}
