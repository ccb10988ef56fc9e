/*
 * Resolves a script call, given as an InvokeMessage of module name, function name and arguments,
 * to a Java method in the shared WebViewJavascriptBridge.EXPORT_NAMESPACES registry and invokes it
 * by reflection. invokeNativeMethodForThanos is the entry point: it records the call, looks up the
 * namespace and method, and hands them to executeTargetMethod. executeTargetMethod rewrites
 * callback arguments and picks a static or container-supplied receiver. Lookup failures are only
 * tracked with an error code and yield null, while reflection failures surface as
 * BridgeCallException.
 */
package com.didi.thanos.core_sdk.hybrid;

import androidx.annotation.Nullable;

import com.didi.onehybrid.container.IWebContainer;
import com.didi.onehybrid.devmode.FusionRuntimeInfo;
import com.didi.onehybrid.exception.BridgeCallException;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.DummyCallbackToJS;
import com.didi.onehybrid.jsbridge.ExportNamespace;
import com.didi.onehybrid.jsbridge.InvokeMessage;
import com.didi.onehybrid.jsbridge.WebViewJavascriptBridge;
import com.didichuxing.omega.sdk.Omega;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a script bridge call to the exported Java method registered in WebViewJavascriptBridge.EXPORT_NAMESPACES.
 * Failed lookups are reported with codes, and invocation failures are rethrown as
 * BridgeCallException.
 */
public class ThanosFusionBridge {

    /**
     * Supplies receiver objects for non-static exported methods and the web view whose URL goes
     * into error messages.
     */
    private IWebContainer mContainer;
    @Nullable
    private FusionRuntimeInfo mFusionRuntimeInfo;

    public ThanosFusionBridge(IWebContainer container) {
        mContainer = container;
        mFusionRuntimeInfo = new FusionRuntimeInfo();
    }

    /**
     * 执行目标Native方法
     */
    @SuppressWarnings("unchecked")
    private Object executeTargetMethod(Class targetClass, Method targetMethod,
                                       InvokeMessage message, CallbackFunction handlerToJs) {
        // Returns the invoked method's own return value; every caught reflective failure leaves
        // through throwInvokeException, which always throws, so the final return is reached only
        // on success.
        Object result = null;
        Object[] arg = message.getArgsArray();
        Class[] paramClsList = targetMethod.getParameterTypes();

        int paramClsLen = paramClsList.length;
        for (int i = 0; i < paramClsLen; i++) {
            Class cls = paramClsList[i];
            // Only parameters typed exactly CallbackFunction are rewritten; all other arguments
            // are passed as received.
            if (cls.isInterface() && cls == CallbackFunction.class) {
                // If the callback is the last parameter and the caller sent too few values, the
                // array grows to the parameter count and the last slot gets a dummy callback. For
                // example, (JSONObject, CallbackFunction) given 1 value becomes [obj, dummy]. Other
                // missing values are null; a missing primitive still fails with "401".
                if (i == paramClsLen - 1 && arg.length < paramClsLen) { //处理部分JS代码中未传callback函数的离谱场景
                    Object[] extendArg = new Object[paramClsLen];
                    System.arraycopy(arg, 0, extendArg, 0, arg.length);
                    extendArg[i] = new DummyCallbackToJS();
                    arg = extendArg;
                } else {
                    // A null callback slot gets a no-op dummy, but any non-null value is discarded
                    // for a wrapper around handlerToJs, so the callback actually used is the one
                    // given to invokeNativeMethodForThanos.
                    if (arg[i] == null) { //处理部分JS代码中未传callback函数的离谱场景
                        arg[i] = new DummyCallbackToJS();
                    } else {
                        arg[i] = new ThanosFusionCallbackToJS(handlerToJs);
                    }
                }
            }
        }
        int modifier = targetMethod.getModifiers();
        boolean isStatic = Modifier.isStatic(modifier);
        try {
            if (isStatic) {
                result = targetMethod.invoke(targetClass, arg);
            } else {
                // Instance methods run on the object the container supplies for the module class;
                // if that is null, Method.invoke throws NullPointerException, caught below.
                result = targetMethod.invoke(mContainer.getExportModuleInstance(targetClass), arg);
            }
        } catch (IllegalAccessException e) {
            throwInvokeException(e, message);
        } catch (InvocationTargetException e) {
            throwInvokeException(e, message);
        } catch (IllegalArgumentException e) {
            // Only an argument mismatch, such as a wrong type or a missing primitive, is tracked
            // with "401" before rethrowing; the other failures are rethrown untracked.
            handleInvokeException(message, "401");
            throwInvokeException(e, message);
        } catch (NullPointerException e) {
            throwInvokeException(e, message);
        }
        return result;
    }

    /*
     处理Native方法调用异常
     */
    private void handleInvokeException(InvokeMessage invokeMessage, String errorCode) {
        // Sends the code as a tracking event and also records it against the message's trace id.
        Omega.trackEvent("tone_p_x_fusion_jsbridge", errorCode, null);
        if (mFusionRuntimeInfo != null) {
            mFusionRuntimeInfo.recordBridgeError(invokeMessage.getTraceId(), errorCode);
        }
    }

    /*
     抛出Native方法调用异常
     @param e Native执行异常
    */
    private void throwInvokeException(Exception e, InvokeMessage invokeMessage) {
        // Always throws; the text joins the message's toString with the page URL, which is left
        // blank when the container has no web view.
        StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append("Bridge invoke Detail:\n");
        messageBuilder.append(invokeMessage.toString());
        messageBuilder.append("\n");
        messageBuilder.append("Error occur in :");
        if (mContainer.getWebView() != null) {
            messageBuilder.append(mContainer.getWebView().getUrl());
        }
        messageBuilder.append("\n");
        throw new BridgeCallException(messageBuilder.toString(), e);
    }

    /**
     * 获取Native导出的所有方法信息
     */
    public JSONArray getExportModules() {
        // Builds one object with "module" and "methods" per registered namespace.
        Collection<ExportNamespace> allExportedMethods = WebViewJavascriptBridge.EXPORT_NAMESPACES.values();
        JSONArray exportedModuleArray = new JSONArray();
        for (ExportNamespace namespace : allExportedMethods) {
            JSONObject moduleObj = new JSONObject();
            try {
                moduleObj.put("module", namespace.moduleName());
                moduleObj.put("methods", namespace.exportMethods());
            } catch (JSONException e) {
                // A failed put is only logged, and the possibly incomplete object is still added.
                e.printStackTrace();
            }
            exportedModuleArray.put(moduleObj);
        }
        return exportedModuleArray;
    }

    /**
     * 调用导出的Native方法
     */
    public Object invokeNativeMethodForThanos(InvokeMessage message,
                                              CallbackFunction callback) {
        if (mFusionRuntimeInfo != null) {
            mFusionRuntimeInfo.recordBridgeCall(message);
        }
        ExportNamespace targetNameSpace = WebViewJavascriptBridge.EXPORT_NAMESPACES.get(message.getModuleName());
        if (targetNameSpace != null) {
            Class targetClass = targetNameSpace.moduleClass();
            Method targetMethod = targetNameSpace.findMethod(message.getFunctionName());
            if (targetMethod != null) {
                return executeTargetMethod(targetClass, targetMethod, message, callback);
            } else {
                // The namespace exists but has no method of that name, so "400" is tracked.
                handleInvokeException(message, "400");
            }
        } else {
            // No namespace matches the module name; null is returned on both lookup failures, so
            // callers cannot tell them from a method that returned null.
            handleInvokeException(message, "403");
        }
        return null;
    }
}
