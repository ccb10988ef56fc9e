/*
 * Dispatches calls coming from the JS side to the static methods of HMXApollo by method name,
 * unpacking the positional Object[] arguments into typed values. Missing or null argument slots
 * become null, or 0 for the timeouts, so each target method sees its own defaults instead of an
 * index error. JSON text arguments are parsed with HMGsonUtil before the call.
 */
package com.didi.hummerx.comp;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * Apollo Component 方法调用调用
 */
public class Apollo$$Invoker extends BaseInvoker<HMXApollo> {

    @Override
    public String getName() {
        return "Apollo";
    }

    @Override
    public HMXApollo createInstance(JSValue jsValue, Object[] params) {
        // The JS value and constructor arguments are ignored, because every method dispatched
        // below is static and the instance holds no state.
        return new HMXApollo();
    }

    @Override
    public Object invoke(HMXApollo instance, String methodName, Object[] params) {
        Object result = null;
        switch (methodName) {
            case "isApolloAllowed":
                result = HMXApollo.isApolloAllowed(params.length > 0 && params[0] != null ? String.valueOf(params[0]) : null);
                break;
            case "getAsyncToggle":
                String apolloName = params.length > 0 && params[0] != null ? String.valueOf(params[0]) : null;
                // The second argument must arrive as a JSON string, which is parsed into a
                // String-to-String map; a non-String value here fails the cast.
                HashMap<String, String> paramsMap = params.length > 1 && params[1] != null ? HMGsonUtil.fromJson(((String) params[1]), new TypeToken<HashMap<String, String>>() {
                }.getType()) : null;
                // JS numbers arrive as some Number subtype, so intValue() truncates them; for
                // example 2.9 becomes 2.
                int connectTimeout = params.length > 2 && params[2] != null ? ((Number) params[2]).intValue() : 0;
                int readTimeout = params.length > 3 && params[3] != null ? ((Number) params[3]).intValue() : 0;
                JSCallback callback = params.length > 4 && params[4] != null ? ((JSCallback) params[4]) : null;
                HMXApollo.getAsyncToggle(apolloName, paramsMap, connectTimeout, readTimeout, callback);
                break;
            case "getHitGroup":
                result = HMXApollo.getHitGroup(params.length > 0 && params[0] != null ? String.valueOf(params[0]) : null);
                break;
            case "readApolloParam":
                // apolloName is reassigned, not redeclared, because all cases of a switch share
                // one scope and it was declared in the getAsyncToggle case.
                apolloName = params.length > 0 && params[0] != null ? String.valueOf(params[0]) : null;
                String key = params.length > 1 && params[1] != null ? String.valueOf(params[1]) : null;
                Object defaultValue = null;
                if (params.length > 2) {
                    // A default given as JSON object or array text is parsed into a structure, so
                    // "{\"a\":1}" reaches readApolloParam as a map, while "abc" or a number passes
                    // through unchanged.
                    if (params[2] instanceof String && (HMGsonUtil.isJsonObject((String) params[2])
                            || HMGsonUtil.isJsonArray(((String) params[2])))) {
                        defaultValue = HMGsonUtil.fromJson((String) params[2], new TypeToken<Object>() {
                        }.getType());
                    } else {
                        defaultValue = params[2];
                    }
                }
                result = HMXApollo.readApolloParam(apolloName, key, defaultValue);
                break;
        }
        // An unrecognised method name falls through every case and yields null.
        return result;
    }

}
