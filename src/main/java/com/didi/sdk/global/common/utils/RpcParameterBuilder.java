/*
 * Builds an RPC parameter map seeded with PayBaseParamUtil's base parameters for the given
 * context, extended through chained addParam calls and handed out by build.
 */
package com.didi.sdk.global.common.utils;

import android.content.Context;

import com.didi.payment.base.utils.PayBaseParamUtil;

import java.util.HashMap;

public class RpcParameterBuilder {
    private Context mContext;

    private HashMap<String, Object> mParams;

    public RpcParameterBuilder(Context context) {
        mContext = context;
        mParams = new HashMap<>();
        mParams.putAll(PayBaseParamUtil.getBaseParams(mContext));
    }

    public RpcParameterBuilder addParam(String key, Object value) {
        // Reusing a key, including a base-parameter key, replaces its value.
        mParams.put(key, value);
        return this;
    }

    public HashMap<String, Object> build() {
        // Returns the builder's own map, so later addParam calls still change it.
        return mParams;
    }
}
