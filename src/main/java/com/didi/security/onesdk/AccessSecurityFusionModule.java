package com.didi.security.onesdk;

import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.container.HybridableContainer;

/** The web bridge module the SDK registers with the hybrid engine under "OneSDKAccessSecurityModule". */
public class AccessSecurityFusionModule extends BaseHybridModule {

    public AccessSecurityFusionModule(HybridableContainer container) {
        super(container);
    }
}
