package com.didi.address.util;

import com.sdk.poibase.AddressParam;

/**
 * Copies of the search parameters, so a request can change its copy while the page keeps its own.
 */
public final class ParamsUtil {

    private ParamsUtil() {
    }

    /** A copy of the parameters (their callbacks and places are shared); null for null. */
    public static AddressParam copyParam(AddressParam param) {
        return param == null ? null : param.clone();
    }
}
