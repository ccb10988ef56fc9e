/*
 * Exposes a React Native module named "RTNUnifyBridge" that forwards JavaScript calls to one
 * IRNUniBridge instance and settles each call's Promise from the result. callFusion and callNative
 * move the bridge call onto the UI thread, but callNative sends func "localEvent" straight to
 * LocalEventModule instead. Bridge results go through handleResult: JSONObject and JSONArray
 * become React Native structures, any other object becomes a Gson JSON string, and a null result
 * or a conversion error rejects. postDRNMessage uses the stored application context to find a
 * container by rootTag and report its first render.
 */
package com.didi.drn.turbo;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.drn.api.DRNFunctionCallback;
import com.didi.drn.api.core.DRNContainer;
import com.didi.drn.localevent.LocalEventModule;
import com.didi.drn.util.Logger;
import com.didichuxing.unifybridge.adapter.rn.IRNUniBridge;
import com.didichuxing.unifybridge.adapter.rn.RNUniBridge;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JSONArguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ReactModule(name = "RTNUnifyBridge")
public class UnifyBridgeModule extends NativeUnifyBridgeSpec {

    /**
     * Kept so postDRNMessage can resolve a container from a root tag.
     */
    private ReactApplicationContext mReactApplicationContext;
    /**
     * Every reject in this class uses this code; the cause is in the errCode/errMsg map.
     */
    private static final String ERROR_INVALID_UNIFY_BRIDGE_MODULE = "ERROR_INVALID_UNIFY_BRIDGE_MODULE";
    public static String NAME = "RTNUnifyBridge";

    /*
    DRN生命周期通道
     */
    public static final String DRN_LIFECYCLE = "DRN_LIFECYCLE";
    /*
    DRN渲染完成通道
     */
    public static final String DRN_LIFECYCLE_AFTER_RENDER = "DRN_LIFECYCLE_AFTER_RENDER";

    /**
     * One bridge per module instance, shared by all calls; its context is set in the constructor
     * and can be replaced through setUniBridgeContext.
     */
    private final IRNUniBridge uniBridge = new RNUniBridge();

    public UnifyBridgeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        uniBridge.setContext(reactContext);
        mReactApplicationContext = reactContext;
    }

    @NonNull
    private static WritableMap getWritableMap(int errCode, String errMsg) {
        WritableMap params = Arguments.createMap();
        params.putInt("errCode", errCode);
        params.putString("errMsg", errMsg);
        params.putBoolean("success", false);
        return params;
    }

    /**
     * Settles the promise exactly once. A HashMap result, for example, is not a JSONObject, so
     * JavaScript gets the Gson string "{...}" rather than an object.
     */
    private void handleResult(Promise promise, Object result) {
        if (result == null) {
            promise.reject(ERROR_INVALID_UNIFY_BRIDGE_MODULE, getWritableMap(-2, "return data is null"));
            return;
        }

        try {
            if (result instanceof JSONObject) {
                promise.resolve(JSONArguments.fromJSONObject((JSONObject) result));
            } else if (result instanceof JSONArray) {
                promise.resolve(JSONArguments.fromJSONArray((JSONArray) result));
            } else {
                Logger.INSTANCE.logTagged("UnifyBridgeModule", "result is object,auto covert to json");
                promise.resolve(new Gson().toJson(result));
            }
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(ERROR_INVALID_UNIFY_BRIDGE_MODULE, getWritableMap(-1, "invoke is failed"));
        }

    }

    @ReactMethod
    @Override
    public void add(double a, double b, Promise promise) {
        // Both numbers arrive as doubles, so add(1, 2) resolves 3.0.
        promise.resolve(a + b);
    }

    /*
    * Js 调用 Native端
    * @param func 方法名字
    * */
    @ReactMethod
    @Override
    public void callFusion(final String func, final ReadableMap param, final Promise promise) {
        Logger.INSTANCE.logTagged("UnifyBridgeModule", "callFusion: func is: " + func + ",param is: " + param.toString());
        // The bridge is called on the UI thread and the promise is settled later, from the
        // bridge's callback.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The parameters reach the bridge as the string from param.toString().
                uniBridge.callFusion(func, param.toString(), result -> handleCallback(promise, result));
            }

            private void handleCallback(Promise promise, Object result) {
                handleResult(promise, result);
            }
        });

    }

    /*
     * Js 调用 Native端
     * @param func 方法名字
     * */
    @ReactMethod
    @Override
    public void callNative(final String func, final ReadableMap param, final Promise promise) {
        Logger.INSTANCE.logTagged("UnifyBridgeModule", "callNative: func is: " + func + ",param is: " + param.toString());
        // This catch sees only exceptions thrown while dispatching; anything thrown later inside
        // the UI-thread runnable or the local event callback does not reach it.
        try {
            //localEvent事件处理，不用UnifyBridge库
            if ("localEvent".equals(func)) {
                // Local events run on the calling thread and skip the UI-thread hop.
                LocalEventModule.INSTANCE.invokeLocalEvent(param.toString(), new DRNFunctionCallback() {
                    @Override
                    public void onResult(@NonNull JSONObject jsonObject) {
                        try {
                            // A JSONException here rejects with code -1 instead of resolving.
                            promise.resolve(JSONArguments.fromJSONObject(jsonObject));
                        } catch (JSONException e) {
                            WritableMap params = getWritableMap(-1, "rootViewTag or localEvent is illegal");
                            promise.reject(ERROR_INVALID_UNIFY_BRIDGE_MODULE, params);
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uniBridge.callNative(func, param.toString(), result -> handleCallback(promise, result));
                    }

                    private void handleCallback(Promise promise, Object result) {
                        handleResult(promise, result);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(ERROR_INVALID_UNIFY_BRIDGE_MODULE, getWritableMap(-1, "invoke is failed"));
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    @Override
    public void loadAllMethods(Promise promise) {
        Logger.INSTANCE.logTagged("UnifyBridgeModule", "loadAllMethods start");
        // Unlike callFusion and callNative, there is no UI-thread hop; the bridge is called on the
        // current thread.
        uniBridge.loadAllMethods(result -> handleResult(promise, result));
    }

    /**
     * Resolves {success: true} whatever the channel. It calls onRenderSuccess only for channel
     * DRN_LIFECYCLE, eventName DRN_LIFECYCLE_AFTER_RENDER and a rootTag that resolves to a
     * container.
     */
    @Override
    public void postDRNMessage(final String channel, final ReadableMap param, final Promise promise) {
        Logger.INSTANCE.logTagged("UnifyBridgeModule", "postDRNMessage: func is: " + channel + ",param is: " + param.toString());
        if (mReactApplicationContext != null) {
            //DRN生命周期
            if (DRN_LIFECYCLE.equals(channel)) {
                String eventName = param.getString("eventName");
                // The cast assumes that whatever resolveContainer returns for this root tag is a
                // DRNContainer.
                DRNContainer container = (DRNContainer) mReactApplicationContext.resolveContainer(param.getInt("rootTag"));
                //DRN渲染完成事件
                if (DRN_LIFECYCLE_AFTER_RENDER.equals(eventName) && container != null) {
                    //首帧渲染完成
                    container.onRenderSuccess();
                }
            }
        }
        WritableMap params = Arguments.createMap();
        params.putBoolean("success", true);
        promise.resolve(params);
    }

    /**
     * Replaces the context given to the bridge in the constructor, for example with a root view's
     * context.
     */
    public void setUniBridgeContext(Context runFromRootView) {
        if (null != uniBridge) {
            uniBridge.setContext(runFromRootView);
        }
    }
}
