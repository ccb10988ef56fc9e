/*
 * Routes a call, named by a module name and a function name, to a method registered in
 * WebViewJavascriptBridge.EXPORT_NAMESPACES and runs it by reflection. invokeNativeMethodForThanos
 * records the call, looks up the namespace and then the method, and hands both to
 * executeTargetMethod. executeTargetMethod adapts callback parameters, then invokes the method
 * either statically or on an instance supplied by the container. A missing method is reported with
 * code "400" and a missing module with code "403". Each report goes to Omega and to the
 * FusionRuntimeInfo that this bridge owns. getExportModules lists every registered module with its
 * exported methods.
 */
package com.didi.thanos.core_sdk.hybrid.opt;

import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.devmode.FusionRuntimeInfo;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.DummyCallbackToJS;
import com.didi.onehybrid.jsbridge.ExportNamespace;
import com.didi.onehybrid.jsbridge.InvokeMessage;
import com.didi.onehybrid.jsbridge.WebViewJavascriptBridge;
import com.didi.thanos.core_sdk.hybrid.ThanosFusionCallbackToJS;
import com.didichuxing.omega.sdk.Omega;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThanosOptFusionBridge {

    /**
     * Supplies the receiver object whenever the target method is not static.
     */
    private HybridableContainer mContainer;
    /**
     * Created once per bridge in the constructor; it collects every call and error code, and
     * getFusionRuntimeInfo returns it.
     */
    private FusionRuntimeInfo mFusionRuntimeInfo;

    public ThanosOptFusionBridge(HybridableContainer container) {
        mContainer = container;
        mFusionRuntimeInfo = new FusionRuntimeInfo();
    }

    /**
     * Adds one {"module", "methods"} object per entry of WebViewJavascriptBridge.EXPORT_NAMESPACES. If a put
     * fails, the object is still added, possibly without those keys. An empty map gives an empty
     * array.
     */
    public JSONArray getExportModules() {
        Collection<ExportNamespace> namespaces = WebViewJavascriptBridge.EXPORT_NAMESPACES.values();
        JSONArray jsonArray = new JSONArray();
        for (ExportNamespace namespa : namespaces) {
            JSONObject datas = new JSONObject();
            try {
                datas.put("module", namespa.moduleName());
                datas.put("methods", namespa.exportMethods());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(datas);
        }
        return jsonArray;
    }

    /**
     * Returns the target method's return value. It returns null when the module or method is
     * missing or when the invocation throws. The call is recorded before the lookup, so failed
     * calls are recorded as well.
     */
    public Object invokeNativeMethodForThanos(final InvokeMessage invokeMessage, CallbackFunction callback) {
        mFusionRuntimeInfo.recordBridgeCall(invokeMessage);
        ExportNamespace exportNamespace = WebViewJavascriptBridge.EXPORT_NAMESPACES.get(invokeMessage.getModuleName());
        Object result = null;
        if (exportNamespace != null) {
            Class cls = exportNamespace.moduleClass();
            Method method = exportNamespace.findMethod(invokeMessage.getFunctionName());
            if (method != null) {
                result = executeTargetMethod(cls, method, invokeMessage, callback);
            } else {
                // 方法不存在
                handleInvokeException(invokeMessage, "400");
            }
        } else {
            // 模块不存在
            handleInvokeException(invokeMessage, "403");
        }
        return result;
    }

    private Object executeTargetMethod(Class cls, Method method, InvokeMessage invokeMessage, CallbackFunction callback) {
        Object result = null;
        Object args[] = invokeMessage.getArgsArray();
        // Parameters are walked by declared type rather than by the number of supplied args,
        // because the callback slot may still have to be added.
        Class[] argTypes = method.getParameterTypes();
        int argLength = argTypes.length;
        for (int index = 0; index < argLength; index++) {
            // 参数是接口
            Class argType = argTypes[index];
            if (argType.isInterface()) {
                // 回调参数：末尾缺少回调时补一个空回调，传入null时也用空回调代替
                if (argType == CallbackFunction.class) {
                    // Padding happens only when the callback is the last parameter. For example, a
                    // method taking (JSONObject, CallbackFunction) called with one arg gets a
                    // two-slot array: the JSONObject is copied in and slot 1 receives a
                    // DummyCallbackToJS.
                    if (index == argLength - 1 && args.length < argLength) {
                        Object newArgs[] = new Object[argLength];
                        System.arraycopy(args, 0, newArgs, 0, args.length);
                        args = newArgs;
                        args[index] = new DummyCallbackToJS();
                    } else {
                        if (args[index] == null) {
                            args[index] = new DummyCallbackToJS();
                        } else {
                            // A non-null value in the callback slot is not passed through as
                            // given; it is replaced by a wrapper around the callback handed to
                            // this method, so replies reach the caller's CallbackFunction.
                            args[index] = new ThanosFusionCallbackToJS(callback);
                        }
                    }
                }
            }
        }
        // For static methods the receiver argument cls is ignored by Method.invoke, so any
        // non-null value would do.
        int mod = method.getModifiers();
        boolean isStatic = Modifier.isStatic(mod);
        // Any exception from the invocation, including one thrown by the target method, leaves
        // result null without recording an error.
        try {
            if (isStatic) {
                result = method.invoke(cls, args);
            } else {
                result = method.invoke(mContainer.getExportModuleInstance(cls), args);
            }
        } catch (Exception e) {
            // 调用失败时返回null
        }
        return result;
    }

    private void handleInvokeException(InvokeMessage invokeMessage, String errorCode) {
        // The same error code is sent to Omega and stored under the message's trace id.
        Omega.trackEvent("tone_p_x_fusion_jsbridge", errorCode, null);
        // 记录到运行时信息中
        mFusionRuntimeInfo.recordBridgeError(invokeMessage.getTraceId(), errorCode);
    }

    /**
     * 获取FusionRuntimeInfo
     */
    public FusionRuntimeInfo getFusionRuntimeInfo() {
        return mFusionRuntimeInfo;
    }
}
