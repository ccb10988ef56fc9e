/*
 * Registered as the third_push provider of IThirdPushExtendConfigService. canInitThirdPush allows
 * third-party push setup once the launch privacy agreement is accepted or the user is logged in.
 * Login is checked only when the agreement is missing.
 */
package com.didi.express.pulsar.push;

import com.didi.express.ps_foundation.login.LoginProxy;
import com.didi.express.ps_foundation.privacy.store.PrivacyStore;
import com.didi.sdk.component.protocol.IThirdPushExtendConfigService;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(value = IThirdPushExtendConfigService.class, alias = "third_push")
public class ThirdPushConfigService implements IThirdPushExtendConfigService {
    @Override
    public boolean canInitThirdPush() {
        return PrivacyStore.INSTANCE.isLaunchPrivacyAgreed()
                || LoginProxy.getInstance().isLogin();
    }
}
