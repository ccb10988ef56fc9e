/*
 * Maps the script "UniPay" object to an HMXUniPay built on the Android context and dispatches four
 * methods. The two open calls take a JSON string, which is parsed into a map, plus a callback. The
 * two close calls take no arguments.
 */
package com.didi.hummerx.comp;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class UniPay$$Invoker extends BaseInvoker<HMXUniPay> {

    @Override
    public String getName() {
        return "UniPay";
    }

    @Override
    public HMXUniPay createInstance(JSValue jsValue, Object[] args) {
        return new HMXUniPay(mHummerContext.getContext());
    }

    @Override
    public Object invoke(HMXUniPay instance, String methodName, Object[] args) {
        switch(methodName) {
            case "openUniPay":
                // arg0 is cast to String before parsing, so a non-string object throws
                // ClassCastException. A null or missing arg0 gives a null map, and a missing arg1
                // gives a null callback.
                instance.openUniPay(
                        args.length > 0 ? args[0]!=null?((Map<String, Object>)HMGsonUtil.fromJson((String)args[0], new TypeToken<java.util.Map<java.lang.String, java.lang.Object>>(){}.getType())):null : null,
                        args.length > 1 ? args[1]!=null?((JSCallback)args[1]):null : null);
                break;
            // closePay and closePrePay ignore any arguments the script passes.
            case "closePay":
                instance.closePay();
                break;
            case "closePrePay":
                instance.closePrePay();
                break;
            case "openUniPrepay":
                instance.openUniPrepay(
                        args.length > 0 ? args[0]!=null?((Map<String, Object>)HMGsonUtil.fromJson((String)args[0], new TypeToken<java.util.Map<java.lang.String, java.lang.Object>>(){}.getType())):null : null,
                        args.length > 1 ? args[1]!=null?((JSCallback)args[1]):null : null);
                break;
        }
        // Nothing is returned to script for any method, so results can only come back through the
        // callbacks.
        return null;
    }
}
