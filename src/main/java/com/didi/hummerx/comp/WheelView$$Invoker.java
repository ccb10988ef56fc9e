/*
 * Dispatches script calls on "WheelView" to HMXWheelView, converting each argument from its script
 * form into the Java type the method expects.
 */
package com.didi.hummerx.comp;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class WheelView$$Invoker extends BaseInvoker<HMXWheelView> {

    @Override
    public String getName() {
        return "WheelView";
    }

    @Override
    public HMXWheelView createInstance(JSValue jsValue, Object[] args) {
        // Unlike the other invokers, this one passes the script value through, because the
        // component base class takes it in its constructor.
        return new HMXWheelView(mHummerContext, jsValue);
    }

    @Override
    public Object invoke(HMXWheelView instance, String methodName, Object[] args) {
        switch(methodName) {
            case "setData":
                // arg0 must be a JSON string; '["a","b"]' becomes a two-item list. A null arg0
                // gives null, which setData then ignores.
                instance.setData(
                        args.length > 0 ? args[0]!=null?((List<String>)HMGsonUtil.fromJson((String)args[0], new TypeToken<java.util.List<java.lang.String>>(){}.getType())):null : null);
                break;
            case "setOnItemSelectedListener":
                instance.setOnItemSelectedListener(
                        args.length > 0 ? args[0]!=null?((JSCallback)args[0]):null : null);
                break;
            case "setRowHeight":
                // A JSON object or array string is parsed into a generic object. Any other value,
                // such as a plain string or a number, is passed unchanged to toPixels.
                instance.setRowHeight(
                        args.length > 0 ? (args[0] instanceof String && (HMGsonUtil.isJsonObject((String)args[0]) || HMGsonUtil.isJsonArray((String)args[0]))?((Object)HMGsonUtil.fromJson((String)args[0], new TypeToken<java.lang.Object>(){}.getType())):(Object)args[0]) : null);
                break;
            case "setSelectedPosition":
                // A number is truncated with intValue, so 2.9 selects row 2; a null or missing
                // argument selects row 0.
                instance.setSelectedPosition(args.length > 0?args[0]!=null?((Number)args[0]).intValue():0:0);
                break;
        }
        return null;
    }
}
