// Stand-in for the Weex SDK (com.taobao.weex), an outside renderer not served by Maven Central.
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.dom.WXAttr;
import com.taobao.weex.ui.component.WXComponent;

import java.util.HashMap;
import java.util.Map;

/** Engine set-up: keeps the config and the module/component registries. No JS runs here. */
public class WXSDKEngine {
    private static final Map<String, Class<?>> COMPONENTS = new HashMap<>();
    private static OnFireEventListener sFireEventListener;
    private static Application sApplication;

    public interface OnFireEventListener {
        void onFireEvent(String instanceId, String ref, String type, WXAttr attrs);
    }

    public static synchronized void initialize(Application application, InitConfig config) {
        sApplication = application;
        WXSDKManager.getInstance().setInitConfig(config);
        // The flag is set and the listeners are told at once in this stub, while the real engine
        // marks the JS framework ready only after its start-up finishes on a background thread.
        WXEnvironment.JsFrameworkInit = true;
        for (IWXStatisticsListener listener : WXSDKManager.getInstance().getStatisticsListeners()) {
            listener.onJsFrameworkReady();
        }
    }

    public static boolean isInitialized() {
        return WXEnvironment.JsFrameworkInit;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static boolean registerModule(String name, Class<? extends WXModule> moduleClass) throws WXException {
        if (name == null || moduleClass == null) {
            throw new WXException("module name or class is null");
        }
        WXModuleManager.registerModule(name, moduleClass);
        return true;
    }

    public static synchronized boolean registerComponent(String type, Class<? extends WXComponent> componentClass) throws WXException {
        if (type == null || componentClass == null) {
            throw new WXException("component type or class is null");
        }
        COMPONENTS.put(type, componentClass);
        return true;
    }

    public static synchronized Class<?> getComponentClass(String type) {
        return COMPONENTS.get(type);
    }

    public static void addCustomOptions(String key, String value) {
        WXEnvironment.addCustomOptions(key, value);
    }

    public static void setOnFireEventListener(OnFireEventListener listener) {
        sFireEventListener = listener;
    }

    public static OnFireEventListener getOnFireEventListener() {
        return sFireEventListener;
    }
}
