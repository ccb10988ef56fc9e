/*
 * Weex module that exposes the Fusion export namespaces to Weex JavaScript through a
 * ThanosOptFusionBridge. invokeNative turns a class name, a function name and a JSON argument
 * string into an InvokeMessage and dispatches it. loadJSModules returns the list of exported
 * modules. The bridge and its container are created lazily by initialize, which needs a Weex
 * instance that has a context. Module instances are cached per class until the activity is
 * destroyed, and org.json callback values are converted to fastjson before they reach Weex.
 */
package com.didi.thanos.core_sdk.hybrid.opt;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.didi.onehybrid.container.FusionWebView;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.container.UpdateUIHandler;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.InvokeMessage;
import com.didi.onehybrid.util.Util;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WXOptFusionModule extends WXModule {

    /**
     * Key under which the calling Weex instance id is inserted into every argument object.
     */
    public static final String WX_INSTANCE_ID = "wx_instance_id";

    private static final String TAG = "WXOptFusionModule";
    private HybridableContainer mContainer;
    private ThanosOptFusionBridge mWebViewJavascriptBridge;
    /**
     * Filled by the container's getExportModuleInstance and emptied in onActivityDestroy.
     */
    private HashMap<Class, Object> cachedModuleInstance = new HashMap<>();

    /**
     * Each argument becomes one array element in order; a null or empty varargs gives an empty
     * array.
     */
    private JSONArray generateParams(Object... args) {
        JSONArray params = new JSONArray();
        if (args != null && args.length > 0) {
            for (Object o : args) {
                params.put(o);
            }
        }
        return params;
    }

    private void initialize() {
        // Without an instance or context both fields stay null, and callers skip the call;
        // initialize is tried again on the next call.
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
            mContainer = new HybridableContainer() {
                @Override
                public Activity getActivity() {
                    // The Weex context is expected to be an Activity; the cast fails otherwise.
                    return (Activity) mWXSDKInstance.getContext();
                }

                @Override
                public FusionWebView getWebView() {
                    return null;
                }

                @Override
                public Object getExportModuleInstance(Class cls) {
                    // A cache miss builds the module through its constructor taking a
                    // HybridableContainer, passing this container. If construction fails the
                    // result stays null and is not cached, so the next request retries.
                    Object oriModule = cachedModuleInstance.get(cls);
                    if (oriModule == null) {
                        try {
                            oriModule = cls.getConstructor(HybridableContainer.class).newInstance(this);
                        } catch (InstantiationException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        }
                        if (oriModule != null) {
                            cachedModuleInstance.put(cls, oriModule);
                        }
                    }
                    return oriModule;
                }

                @Override
                public UpdateUIHandler getUpdateUIHandler() {
                    // A new no-op handler is created on every call, so UI updates requested by
                    // modules are dropped.
                    return new UpdateUIHandler() {
                        @Override
                        public void updateUI(String exportName, Object... args) {
                        }
                    };
                }
            };
            mWebViewJavascriptBridge = new ThanosOptFusionBridge(mContainer);
        }
    }

    /**
     * Returns null until initialize has succeeded; this method does not trigger initialize itself.
     */
    public Object getFusionModule(Class cls) {
        if (mContainer != null) {
            return mContainer.getExportModuleInstance(cls);
        }
        return null;
    }


    @JSMethod
    public void print(String logStr) {
        new StringBuilder().append("print: ").append(logStr);
    }

    @JSMethod
    public void invokeNative(String className, String funName, String argJsonStr, final JSCallback callback) {
        try {
            InvokeMessage invokeMessage = new InvokeMessage();
            // The trace id is what the bridge uses to file any "400" or "403" error for this call.
            invokeMessage.setTraceId(Util.randomId(11));
            invokeMessage.setModuleName(className);
            invokeMessage.setFunctionName(funName);
            // 将JSONObject/JSONArray结果转换为fastjson对象后回调给weex
            CallbackFunction callbackFunction = new CallbackFunction() {
                @Override
                public void onCallBack(Object... args) {
                    // JSONObject and JSONArray values are turned into fastjson objects by a string
                    // round trip, and other values pass unchanged. invokeAndKeepAlive keeps the
                    // Weex callback usable for later replies.
                    if (args != null) {
                        Object[] newArgs = new Object[args.length];
                        for (int j = 0; j < args.length; j++) {
                            Object obj = args[j];
                            if (obj instanceof JSONObject) {
                                newArgs[j] = JSON.parse(obj.toString());
                            } else if (obj instanceof JSONArray) {
                                newArgs[j] = JSON.parse(obj.toString());
                            } else {
                                newArgs[j] = obj;
                            }
                        }
                        callback.invokeAndKeepAlive(newArgs);
                    } else {
                        callback.invokeAndKeepAlive(null);
                    }
                }
            };
            // With an empty argJsonStr no args are set on the message. Otherwise the args are the
            // serialized pair of the parsed object plus wx_instance_id and the callback, for
            // example {"a":1} becomes {"a":1,"wx_instance_id":<instance id>} followed by the
            // callback.
            if (!TextUtils.isEmpty(argJsonStr)) {
                Object[] params = new Object[]{new JSONObject(argJsonStr), callbackFunction};
                JSONObject jsonObject = (JSONObject) params[0];
                jsonObject.put(WX_INSTANCE_ID, mWXSDKInstance.getInstanceId());
                invokeMessage.setArgs(generateParams(params).toString());
            }
            if (mWebViewJavascriptBridge == null) {
                initialize();
            }
            if (mWebViewJavascriptBridge != null) {
                // The return value is discarded; results reach Weex only through callbackFunction.
                mWebViewJavascriptBridge.invokeNativeMethodForThanos(invokeMessage, callbackFunction);
            }
        } catch (Exception e) {
            // Parse or dispatch failures answer the callback once with null, using invoke rather
            // than invokeAndKeepAlive.
            e.printStackTrace();
            if (callback != null) {
                callback.invoke(null);
            }
        }
    }


    @JSMethod
    public void loadJSModules(final JSCallback callback) {
        try {
            if (mWebViewJavascriptBridge == null) {
                initialize();
            }
            if (mWebViewJavascriptBridge != null) {
                JSONArray jsonArray = mWebViewJavascriptBridge.getExportModules();
                // If the bridge cannot be created, the callback is never invoked.
                callback.invoke(JSON.parse(jsonArray.toString()));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Clearing the cache means the next call builds fresh module instances.
        cachedModuleInstance.clear();
    }
}
