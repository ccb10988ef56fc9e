/*
 * Maps script trackEvent and trackError calls to the static methods of HMXOmega. Scalar arguments
 * are turned into strings and the JSON map argument is parsed into a Map. Neither case uses the
 * created instance, and the dispatcher always returns null.
 */
package com.didi.hummerx.comp;

import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * BaseInvoker 接口烘焙类
 */
public class Omega$$Invoker extends BaseInvoker {

    @Override
    protected Object createInstance(JSValue jsThis, Object[] args) {
        return createOmega(jsThis, args);
    }

    @Override
    protected Object invoke(Object instance, String methodName, Object[] args) {
        return dispatchMethod((HMXOmega) instance, methodName, args);
    }

    @Override
    public String getName() {
        return "Omega";
    }

    protected HMXOmega createOmega(JSValue jsThis, Object[] args) {
        return new HMXOmega();
    }

    protected Object dispatchMethod(HMXOmega component, String methodName, Object[] args) {
        Object result = null;
        switch (methodName) {
            case "trackEvent":
                String event = args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null;
                // The params argument is cast to String and parsed as JSON into a map; a missing
                // or null argument gives null params.
                Map<String, Object> params = args.length > 1 && args[1] != null
                        ? ((Map<String, Object>) HMGsonUtil.fromJson(((String) args[1]), new TypeToken<Map<String, Object>>(){}.getType()))
                        : null;
                HMXOmega.trackEvent(event, params);
                break;
            case "trackError":
                String errno = args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null;
                String err = args.length > 1 && args[1] != null ? String.valueOf(args[1]) : null;
                String msg = args.length > 2 && args[2] != null ? String.valueOf(args[2]) : null;
                String tag = args.length > 3 && args[3] != null ? String.valueOf(args[3]) : null;
                // Named event1 because event is already declared in the trackEvent case, and all
                // cases of one switch share a scope.
                String event1 = args.length > 4 && args[4] != null ? String.valueOf(args[4]) : null;
                // extra goes through the same conversion from JSON string to map as params, taken
                // from the sixth argument.
                Map<String, Object> extra = args.length > 5 && args[5] != null
                        ? ((Map<String, Object>) HMGsonUtil.fromJson(((String) args[5]), new TypeToken<Map<String, Object>>(){}.getType()))
                        : null;
                HMXOmega.trackError(errno, err, msg, tag, event1, extra);
                break;
        }
        return result;
    }
}
