package com.didi.safety.onesdk.init;

import com.didi.safety.onesdk.business.ApolloHolder;
import com.didi.safety.onesdk.manager.OneSdkManager;

/** Reads the SDK's remote switches once at initialization. */
public class OneSdkApolloInitializer {

    public void init() {
        OneSdkManager.setReportError(ApolloHolder.getStatus() == 1);
    }
}
