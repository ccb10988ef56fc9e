/*
 * Receives every call JavaScript makes on DDPHummerAdapter and turns it into a call on the
 * adapter's static method of the same name. For each name, the raw argument array is converted
 * position by position. Strings go through String.valueOf, maps are parsed from a JSON string with
 * HMGsonUtil, and callbacks are cast. Any missing or null slot becomes null. Every branch returns
 * null to JavaScript, since the adapter's methods are void.
 */
package com.valrelin.didipay.hummer.bridge;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * DDPHummerAdapter 类的 Invoker
 * <p>
 * JS 侧调用的方法会先到这里，
 * 然后根据具体的方法名再调用原生定义的真实方法（用 @JsMethod 注解修饰）。
 */

public class DDPHummerAdapter$$Invoker extends BaseInvoker<DDPHummerAdapter> {
    /**
     * A new adapter is made for each JavaScript instance, but invoke calls only static methods, so
     * the target is never read.
     */
    @Override
    public DDPHummerAdapter createInstance(JSValue thiz, Object[] extraData) {
        return new DDPHummerAdapter();
    }

    @Override
    public Object invoke(DDPHummerAdapter target, String methodName, Object[] args) {
        switch (methodName) {
            case "openContainerWeb": {
                // The index checks let JavaScript pass fewer arguments: with two arguments, p2 and
                // p3 become null. A number 5 arrives as "5".
                String p0 = args.length > 0 && (args[0] != null) ? String.valueOf(args[0]) : null;
                String p1 = args.length > 1 && (args[1] != null) ? String.valueOf(args[1]) : null;
                // The map argument must arrive as a JSON string; for example, {"from":"home"}
                // becomes a one-entry map. Any other non-null type fails the String cast.
                Map<String, String> p2 = args.length > 2 && (args[2] != null) ? (Map<String, String>) HMGsonUtil.fromJson((String) args[2], new TypeToken<Map<String, String>>() {
                }.getType()) : null;
                JSCallback p3 = args.length > 3 && args[3] != null ? (JSCallback) args[3] : null;
                DDPHummerAdapter.openContainerWeb(p0, p1, p2, p3);
                return null;
            }
            case "openNativeWeb": {
                String p0 = args.length > 0 && (args[0] != null) ? String.valueOf(args[0]) : null;
                String p1 = args.length > 1 && (args[1] != null) ? String.valueOf(args[1]) : null;
                Map<String, String> p2 = args.length > 2 && (args[2] != null) ? (Map<String, String>) HMGsonUtil.fromJson((String) args[2], new TypeToken<Map<String, String>>() {
                }.getType()) : null;
                JSCallback p3 = args.length > 3 && args[3] != null ? (JSCallback) args[3] : null;
                DDPHummerAdapter.openNativeWeb(p0, p1, p2, p3);
                return null;
            }
            case "openPage": {
                Map<String, Object> p0 = args.length > 0 && (args[0] != null) ? (Map<String, Object>) HMGsonUtil.fromJson((String) args[0], new TypeToken<Map<String, Object>>() {
                }.getType()) : null;
                JSCallback p1 = args.length > 1 && args[1] != null ? (JSCallback) args[1] : null;
                DDPHummerAdapter.openPage(p0, p1);
                return null;
            }
            case "startPay": {
                String p0 = args.length > 0 && (args[0] != null) ? String.valueOf(args[0]) : null;
                JSCallback p1 = args.length > 1 && args[1] != null ? (JSCallback) args[1] : null;
                // This is the only branch that passes the invoker's mHummerContext as an extra
                // leading argument.
                DDPHummerAdapter.startPay(this.mHummerContext, p0, p1);
                return null;
            }
            case "verifyPassword": {
                String p0 = args.length > 0 && (args[0] != null) ? String.valueOf(args[0]) : null;
                JSCallback p1 = args.length > 1 && args[1] != null ? (JSCallback) args[1] : null;
                DDPHummerAdapter.verifyPassword(p0, p1);
                return null;
            }
            // An unknown method name is ignored and yields null, the same as a successful call.
            default:
                break;
        }
        return null;
    }


    @Override
    public String getName() {
        return "DDPHummerAdapter";
    }
}
