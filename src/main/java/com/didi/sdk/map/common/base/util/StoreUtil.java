package com.didi.sdk.map.common.base.util;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** Businesses whose stores have been set up in this process. */
public class StoreUtil {
    private static final Set<String> BUSINESS_IDS = Collections.synchronizedSet(new LinkedHashSet<>());

    public static void appendBaseStoreBusinessId(String businessId) {
        if (businessId != null) {
            BUSINESS_IDS.add(businessId);
        }
    }
}
