/*
 * Exposes the Java bridge to Weex scripts. invokeNative turns a module name, a method name and a
 * JSON string into an InvokeMessage for a ThanosFusionBridge, and loadJSModules returns the
 * exported module list. The bridge is built lazily by initialize over an IWebContainer made from
 * the Weex instance's context. That container creates module objects on demand and caches them per
 * class until onActivityDestroy. Values from native code arrive as org.json and are reparsed with
 * fastjson before reaching the Weex JSCallback.
 */
package com.didi.thanos.core_sdk.hybrid;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.didi.onehybrid.api.core.IWebView;
import com.didi.onehybrid.container.IWebContainer;
import com.didi.onehybrid.container.UpdateUIHandler;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.InvokeMessage;
import com.didi.onehybrid.util.Util;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.lang.reflect.Constructor;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WXFusionModule extends WXModule {

    private static final String TAG = "WXFusionModule";

    /**
     * Key under which the Weex instance id is added to every non-empty params object sent to
     * native code.
     */
    public static final String WX_INSTANCE_ID = "wx_instance_id";

    /**
     * Module instances keyed by module class, filled by getExportModuleInstance and emptied in
     * onActivityDestroy.
     */
    private HashMap<Class, Object> cachedModuleInstance = new HashMap<>();
    private ThanosFusionBridge mWebViewJavascriptBridge;

    private JSONArray generateParams(Object... params) {
        // Null or empty input yields an empty array; other entries keep their order.
        JSONArray jsonArray = new JSONArray();
        if (params != null && params.length > 0) {
            for (Object param : params) {
                jsonArray.put(param);
            }
        }
        return jsonArray;
    }

    private void initialize() {
        WXSDKInstance instance = this.mWXSDKInstance;
        // Without an instance or a context the bridge stays null, and both script methods then
        // return without calling their callbacks.
        if (instance != null && instance.getContext() != null) {
            mWebViewJavascriptBridge = new ThanosFusionBridge(new IWebContainer() {
                private final DelegateWebView delegateWebView = new DelegateWebView(mWXSDKInstance.getContext());

                @Override
                public Activity getActivity() {
                    // Requires the Weex instance's context to be an Activity, or the cast throws
                    // ClassCastException.
                    return (Activity) mWXSDKInstance.getContext();
                }

                @Override
                public Object getExportModuleInstance(Class moduleClazz) {
                    // A module class is built first with an IWebView constructor given the shared
                    // delegate, then with an IWebContainer constructor given this container; if
                    // both fail, null is returned and nothing is cached, so the next call retries.
                    Object moduleInstance = cachedModuleInstance.get(moduleClazz);
                    if (moduleInstance == null) {
                        try {
                            Constructor<?> constructor = moduleClazz.getConstructor(IWebView.class);
                            moduleInstance = constructor.newInstance(delegateWebView);
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                Constructor<?> constructor = moduleClazz.getConstructor(IWebContainer.class);
                                moduleInstance = constructor.newInstance(this);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        if (moduleInstance != null) {
                            cachedModuleInstance.put(moduleClazz, moduleInstance);
                        }
                    }
                    return moduleInstance;
                }

                @Override
                public UpdateUIHandler getUpdateUIHandler() {
                    // A new handler is made on each call, and it ignores every update.
                    return new UpdateUIHandler() {
                        @Override
                        public void updateUI(String function, Object... params) {
                        }
                    };
                }

                @Override
                public IWebView getWebView() {
                    // The same delegate is given to modules built with it and supplies the URL for
                    // the bridge's error messages.
                    return this.delegateWebView;
                }
            });
        }
    }

    @JSMethod
    public void print(String msg) {
        StringBuilder sb = new StringBuilder();
        sb.append("print: ").append(msg);
    }

    @JSMethod
    public void invokeNative(String bridgeName, String method, String params, final JSCallback callback) {

        try {
            //构造InvokeMessage

            InvokeMessage message = new InvokeMessage();
            message.setTraceId(Util.randomId(11));
            message.setModuleName(bridgeName);
            message.setFunctionName(method);

            CallbackFunction callbackFunction = new CallbackFunction() {
                @Override
                public void onCallBack(Object... params) {
                    // Native callers may pass org.json objects and arrays; they are converted to
                    // fastjson through their JSON text, and other values pass unchanged.
                    // invokeAndKeepAlive keeps the Weex callback usable, so native code may answer
                    // more than once.
                    if (params != null) {
                        Object[] invokeParams = new Object[params.length];
                        for (int i = 0; i < params.length; i++) {
                            Object param = params[i];
                            if (param instanceof JSONObject) {
                                invokeParams[i] = JSON.parse(param.toString());
                            } else if (param instanceof JSONArray) {
                                invokeParams[i] = JSON.parse(param.toString());
                            } else {
                                invokeParams[i] = param;
                            }
                        }
                        callback.invokeAndKeepAlive(invokeParams);
                    } else {
                        callback.invokeAndKeepAlive(null);
                    }
                }
            };

            // Adds wx_instance_id to the caller's JSON and overwrites any value already under that
            // key. With empty params, neither the object nor the callback is attached to the
            // message. Malformed JSON throws into the catch below, and the callback is called
            // with null.
            if (!TextUtils.isEmpty(params)) {
                JSONObject jsonObject = new JSONObject(params);
                jsonObject.put(WX_INSTANCE_ID, mWXSDKInstance.getInstanceId());
                // Whatever the second entry becomes, executeTargetMethod replaces a non-null
                // CallbackFunction slot with a wrapper around the callbackFunction passed to the
                // bridge below.
                message.setArgs(generateParams(new Object[]{jsonObject, callbackFunction}).toString());
            }
            if (mWebViewJavascriptBridge == null) {
                initialize();
            }
            if (mWebViewJavascriptBridge != null) {
                // The return value is dropped, so results reach the script only through the
                // callback.
                mWebViewJavascriptBridge.invokeNativeMethodForThanos(message, callbackFunction);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a BridgeCallException from the bridge, answers the script
            // once with null, through invoke rather than invokeAndKeepAlive.
            if (callback != null) {
                callback.invoke(null);
            }
        }
    }

    @JSMethod
    public void loadJSModules(final JSCallback callback) {
        try {
            long startTime = System.currentTimeMillis();

            if (mWebViewJavascriptBridge == null) {
                initialize();
            }

            if (mWebViewJavascriptBridge != null) {
                JSONArray array = mWebViewJavascriptBridge.getExportModules();
                // If the bridge cannot be built or an exception occurs, the callback is never
                // called and the error is swallowed.
                callback.invoke(JSON.parse(array.toString()));
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Only cached modules are dropped, so later calls build fresh instances; the bridge and
        // its delegate web view are kept.
        cachedModuleInstance.clear();
    }
}
