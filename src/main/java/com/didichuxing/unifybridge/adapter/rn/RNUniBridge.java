/*
 * Resolves a page's call by function name to a @JSFun method on a registered module class, then
 * invokes it reflectively. The page's JSON text is turned into the method's first argument, and a
 * generated UniBridgeCallback is passed as its last. invoke looks up the method, call builds the
 * arguments and the answer JSON, and module supplies the instance. Module instances are created
 * lazily and cached in instances, so state a module keeps lasts for this bridge's lifetime.
 */
package com.didichuxing.unifybridge.adapter.rn;

import android.content.Context;

import com.didichuxing.unifybridge.core.UniBridge;
import com.didichuxing.unifybridge.core.adapter.UniBridgeContainer;
import com.didichuxing.unifybridge.core.annotation.JSFun;
import com.didichuxing.unifybridge.core.callback.UniBridgeCallback;
import com.didichuxing.unifybridge.core.callback.UniBridgeError;
import com.didichuxing.unifybridge.core.module.BaseUniBridgeModule;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs a page's call on the @JSFun function of that name in the bridge's modules (one module object
 * per page, made for this bridge's context). The answer is {"errCode":0,"errMsg":"ok","data":...}
 * on success, {"errCode":..,"errMsg":..} on failure. Native and fusion calls reach the same functions.
 */
public class RNUniBridge implements IRNUniBridge {
    private final Gson gson = new Gson();
    private final Map<Class<?>, BaseUniBridgeModule> instances = new HashMap<>();
    private volatile Context context;

    /**
     * Reads the volatile context on each call, so modules made before setContext still see the
     * context set later.
     */
    private final UniBridgeContainer container = new UniBridgeContainer() {
        @Override
        public Context getContext() {
            return context;
        }
    };

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void callNative(String func, String param, ResultCallback callback) {
        invoke(func, param, callback);
    }

    @Override
    public void callFusion(String func, String param, ResultCallback callback) {
        invoke(func, param, callback);
    }

    @Override
    public void loadAllMethods(ResultCallback callback) {
        JSONArray names = new JSONArray();
        // A name that several methods carry appears once for each of them.
        for (Class<? extends BaseUniBridgeModule> type : UniBridge.INSTANCE.getModules()) {
            for (Method method : type.getMethods()) {
                JSFun fun = method.getAnnotation(JSFun.class);
                if (fun != null) {
                    names.put(fun.value());
                }
            }
        }
        callback.onResult(names);
    }

    private void invoke(String func, String param, ResultCallback callback) {
        // Modules are searched in getModules order and the first method whose name matches wins,
        // so a later duplicate name is never reached; a null func matches nothing.
        for (Class<? extends BaseUniBridgeModule> type : UniBridge.INSTANCE.getModules()) {
            for (Method method : type.getMethods()) {
                JSFun fun = method.getAnnotation(JSFun.class);
                if (fun != null && fun.value().equals(func)) {
                    call(type, method, param, callback);
                    return;
                }
            }
        }
        callback.onResult(error(UniBridgeError.FAIL.getErrCode(), "no function " + func));
    }

    private void call(Class<? extends BaseUniBridgeModule> type, Method method, String param, ResultCallback callback) {
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        try {
            // The argument convention is (input, callback) or (callback) alone; with one
            // parameter, param is ignored and only the callback is passed.
            if (types.length == 2) {
                args[0] = types[0] == String.class ? param
                        : types[0] == JSONObject.class ? new JSONObject(param)
                        : gson.fromJson(param, types[0]);
            }
        } catch (Exception e) {
            // A String parameter takes param as given, so only JSONObject or gson parsing can end
            // here.
            callback.onResult(error(UniBridgeError.PARAM_ERROR.getErrCode(), UniBridgeError.PARAM_ERROR.getErrMsg()));
            return;
        }
        args[types.length - 1] = new UniBridgeCallback<Object>() {
            @Override
            public void success(Object data) {
                // Success reuses error() for the envelope with the OK code and message.
                JSONObject answer = error(UniBridgeError.OK.getErrCode(), UniBridgeError.OK.getErrMsg());
                try {
                    // Gson serialises data, and JSONTokener reads that text back as a JSON value,
                    // so a bean becomes a nested object, not a quoted string.
                    answer.put("data", new JSONTokener(gson.toJson(data)).nextValue());
                } catch (Exception ignored) {
                    // data that is no JSON value is left out
                }
                callback.onResult(answer);
            }

            @Override
            public void fail(UniBridgeError error) {
                callback.onResult(error(error.getErrCode(), error.getErrMsg()));
            }
        };
        try {
            method.invoke(module(type), args);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // InvocationTargetException wraps whatever the module function threw; unwrapping it
            // reports that exception, e.g. "java.lang.IllegalStateException: busy".
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            callback.onResult(error(UniBridgeError.FAIL.getErrCode(), String.valueOf(cause)));
        }
    }

    /**
     * Synchronized so concurrent calls create at most one instance per class; a class without a
     * public (UniBridgeContainer) constructor throws NoSuchMethodException, which call reports as
     * FAIL.
     */
    private synchronized BaseUniBridgeModule module(Class<? extends BaseUniBridgeModule> type)
            throws ReflectiveOperationException {
        BaseUniBridgeModule module = instances.get(type);
        if (module == null) {
            module = type.getConstructor(UniBridgeContainer.class).newInstance(container);
            instances.put(type, module);
        }
        return module;
    }

    private static JSONObject error(int code, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("errCode", code);
            json.put("errMsg", msg);
        } catch (Exception ignored) {
            // keys are never null
        }
        return json;
    }
}
