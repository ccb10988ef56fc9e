package com.didichuxing.bigdata.dp.locsdk;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

/** The location SDK's remote switches, read from the toggle service. */
public class ApolloProxy {
    static final String TOGGLE_BUSINESS_INFO = "locsdk_business_info";

    /** Whether Wi-Fi data and the version may be handed to business callers. */
    public static boolean isBusinessInfoEnabled() {
        IToggle toggle = Apollo.getToggle(TOGGLE_BUSINESS_INFO);
        return toggle != null && toggle.allow();
    }
}
