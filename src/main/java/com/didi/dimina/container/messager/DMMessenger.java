package com.didi.dimina.container.messager;

import android.text.TextUtils;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.bridge.base.BridgeModule;
import com.didi.dimina.container.bridge.base.CallbackFunction;
import com.didi.dimina.container.bridge.base.DMServiceSubBridgeModule;
import com.didi.dimina.container.bridge.base.JsInterface;
import com.didi.dimina.container.jsengine.JSEngine;
import com.didi.dimina.container.messager.jsmodule.BaseServiceModule;
import com.didi.dimina.container.ui.custom.ComponentManager;
import com.didi.dimina.container.util.LogUtil;
import com.didi.dimina.container.util.UIHandlerUtil;
import com.didi.dimina.container.webengine.WebViewEngine;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Carries calls between a mini program's JS (its pages' web views and its service engine) and the
 * bridge modules: a call names a method ("method", or "Module.method" for a named module); the
 * matching {@link JsInterface} method runs on the main thread with the call's JSON data and a
 * callback that sends the result back to the caller by handler id.
 */
public class DMMessenger {

    private static final String TAG = "DMMessenger";
    /** JS function a page or the service layer receives bridge results by. */
    public static final String JS_CALLBACK = "DMBridge.onCallback";
    /** JS function the service layer receives native events by. */
    public static final String JS_EVENT = "DMBridge.onEvent";
    /** JS function the service layer receives page messages by. */
    public static final String JS_PUBLISH = "DMBridge.onPublish";

    private static final List<Class<? extends BaseServiceModule>> MODULE_CLASSES = new CopyOnWriteArrayList<>();

    /** Adds a bridge module class to every mini program started afterwards. */
    public static void registerModule(Class<? extends BaseServiceModule> moduleClass) {
        if (moduleClass != null && !MODULE_CLASSES.contains(moduleClass)) {
            MODULE_CLASSES.add(moduleClass);
        }
    }

    public static List<Class<? extends BaseServiceModule>> getRegisteredModules() {
        return new ArrayList<>(MODULE_CLASSES);
    }

    private final DMMina mMina;
    private final Map<Class<? extends BaseServiceModule>, BaseServiceModule> mInstances = new LinkedHashMap<>();
    private JSEngine mJsEngine;

    public DMMessenger(DMMina mina) {
        mMina = mina;
    }

    public void setJsEngine(JSEngine engine) {
        mJsEngine = engine;
    }

    /** Makes the modules whose annotation asks to exist from launch. */
    public void preCreateModules() {
        for (Class<? extends BaseServiceModule> moduleClass : MODULE_CLASSES) {
            DMServiceSubBridgeModule sub = moduleClass.getAnnotation(DMServiceSubBridgeModule.class);
            if (sub != null && sub.preCreateInstance()) {
                obtain(moduleClass);
            }
        }
    }

    private synchronized BaseServiceModule obtain(Class<? extends BaseServiceModule> moduleClass) {
        BaseServiceModule module = mInstances.get(moduleClass);
        if (module != null) {
            return module;
        }
        try {
            Constructor<? extends BaseServiceModule> constructor = moduleClass.getConstructor(DMMina.class);
            module = constructor.newInstance(mMina);
        } catch (ReflectiveOperationException e) {
            LogUtil.eRelease(TAG, "cannot create " + moduleClass.getName() + ": " + e);
            return null;
        }
        mInstances.put(moduleClass, module);
        return module;
    }

    private static boolean names(Method method, String name) {
        JsInterface jsInterface = method.getAnnotation(JsInterface.class);
        if (jsInterface == null) {
            return false;
        }
        for (String value : jsInterface.value()) {
            if (name.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** The module and method a call type names, or null. */
    Object[] resolve(String type) {
        String moduleName = null;
        String methodName = type;
        int dot = type.lastIndexOf('.');
        if (dot > 0) {
            moduleName = type.substring(0, dot);
            methodName = type.substring(dot + 1);
        }
        for (Class<? extends BaseServiceModule> moduleClass : MODULE_CLASSES) {
            BridgeModule named = moduleClass.getAnnotation(BridgeModule.class);
            if (moduleName != null) {
                if (named == null || !moduleName.equals(named.name())) {
                    continue;
                }
            } else if (named != null) {
                continue;
            }
            for (Method method : moduleClass.getMethods()) {
                if (names(method, methodName)) {
                    return new Object[]{moduleClass, method};
                }
            }
        }
        return null;
    }

    /** Whether a bridge method of this name exists. */
    public boolean hasMethod(String type) {
        return !TextUtils.isEmpty(type) && resolve(type) != null;
    }

    /**
     * Runs a bridge call; the callback gets the result. Answers false when no module has the
     * method (the callback then gets a failure).
     */
    @SuppressWarnings("unchecked")
    public boolean invoke(final String type, final JSONObject data, final CallbackFunction callback) {
        Object[] target = TextUtils.isEmpty(type) ? null : resolve(type);
        if (target == null) {
            LogUtil.eRelease(TAG, "no bridge method " + type);
            if (callback != null) {
                JSONObject result = new JSONObject();
                try {
                    result.put("success", false);
                    result.put("errMsg", "bridge method not found: " + type);
                } catch (JSONException ignored) {
                }
                callback.onCallBack(result);
            }
            return false;
        }
        final Class<? extends BaseServiceModule> moduleClass = (Class<? extends BaseServiceModule>) target[0];
        final Method method = (Method) target[1];
        UIHandlerUtil.runOnUiThread(() -> {
            BaseServiceModule module = obtain(moduleClass);
            if (module == null) {
                fail(callback, "bridge module unavailable: " + type);
                return;
            }
            try {
                Class<?>[] params = method.getParameterTypes();
                Object[] args = new Object[params.length];
                for (int i = 0; i < params.length; i++) {
                    if (params[i] == JSONObject.class) {
                        args[i] = data == null ? new JSONObject() : data;
                    } else if (params[i] == CallbackFunction.class) {
                        args[i] = callback;
                    }
                }
                method.invoke(module, args);
            } catch (InvocationTargetException e) {
                LogUtil.eRelease(TAG, "bridge " + type + " failed: " + e.getCause());
                fail(callback, "bridge method failed: " + type);
            } catch (IllegalAccessException e) {
                LogUtil.eRelease(TAG, "bridge " + type + " not callable: " + e);
                fail(callback, "bridge method not callable: " + type);
            }
        });
        return true;
    }

    private static void fail(CallbackFunction callback, String errMsg) {
        if (callback == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("success", false);
            result.put("errMsg", errMsg);
        } catch (JSONException ignored) {
        }
        callback.onCallBack(result);
    }

    private static JSONObject parse(String data) {
        if (TextUtils.isEmpty(data)) {
            return new JSONObject();
        }
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static String callbackScript(String handlerId, Object[] args) {
        Object result = args == null || args.length == 0 ? null : args[0];
        return JS_CALLBACK + "(" + JSONObject.quote(handlerId) + ", "
                + (result == null ? "null" : (result instanceof JSONObject ? result.toString() : JSONObject.quote(String.valueOf(result))))
                + ");";
    }

    /** A bridge call from a page's JS; the result goes back to that page. */
    public void invokeFromWebView(final WebViewEngine webView, String type, String data, final String handlerId, String permission) {
        CallbackFunction callback = args -> {
            if (!TextUtils.isEmpty(handlerId)) {
                UIHandlerUtil.runOnUiThread(() -> webView.evaluateJavascript(callbackScript(handlerId, args)));
            }
        };
        if (ComponentManager.handles(type)) {
            // native components belong to the calling page
            JSONObject params = parse(data);
            UIHandlerUtil.runOnUiThread(() -> ComponentManager.invoke(webView.getDmPage(), type, params, callback));
            return;
        }
        invoke(type, parse(data), callback);
    }

    /** A bridge call from the service layer; the result goes back to the service engine. */
    public void invokeFromService(String type, String data, final String handlerId) {
        invoke(type, parse(data), args -> {
            JSEngine engine = mJsEngine;
            if (engine != null && !TextUtils.isEmpty(handlerId)) {
                engine.executeScript(callbackScript(handlerId, args), "callback");
            }
        });
    }

    /** A message from a page to the service layer. */
    public void publishFromWebView(String data) {
        JSEngine engine = mJsEngine;
        if (engine != null) {
            engine.executeScript(JS_PUBLISH + "(" + (data == null ? "null" : JSONObject.quote(data)) + ");", "publish");
        }
    }

    /** A native event (name and message) to the service layer. */
    public void dispatchEvent(String event, JSONObject message) {
        JSEngine engine = mJsEngine;
        if (engine != null) {
            engine.executeScript(JS_EVENT + "(" + JSONObject.quote(event) + ", "
                    + (message == null ? "null" : message.toString()) + ");", "event");
        }
    }

    /** A native event (name and message) to one page's JS. */
    public void sendToWebView(WebViewEngine webView, String event, JSONObject message) {
        if (webView == null) {
            return;
        }
        String script = JS_EVENT + "(" + JSONObject.quote(event) + ", " + (message == null ? "null" : message.toString()) + ");";
        UIHandlerUtil.runOnUiThread(() -> webView.evaluateJavascript(script));
    }

    public synchronized void destroy() {
        for (BaseServiceModule module : mInstances.values()) {
            try {
                module.onDestroy();
            } catch (RuntimeException e) {
                LogUtil.eRelease(TAG, "destroy " + module.getClass().getName() + " failed: " + e);
            }
        }
        mInstances.clear();
    }
}
