// Stand-in for the Weex SDK (com.taobao.weex), an outside renderer not served by Maven Central.
package com.taobao.weex.bridge;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

/** Module registry; one module object per instance and name, made on first use. */
public class WXModuleManager {
    private static final Map<String, Class<? extends WXModule>> MODULES = new HashMap<>();
    private static final Map<String, WXModule> INSTANCE_MODULES = new HashMap<>();

    public static synchronized void registerModule(String name, Class<? extends WXModule> clazz) {
        MODULES.put(name, clazz);
    }

    public static synchronized boolean hasModule(String name) {
        return MODULES.containsKey(name);
    }

    public static synchronized WXModule getModule(String instanceId, String name) {
        String key = instanceId + "|" + name;
        WXModule module = INSTANCE_MODULES.get(key);
        if (module != null) {
            return module;
        }
        Class<? extends WXModule> clazz = MODULES.get(name);
        if (clazz == null) {
            return null;
        }
        try {
            module = clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
        WXSDKInstance instance = WXSDKManager.getInstance().getSDKInstance(instanceId);
        module.mWXSDKInstance = instance;
        INSTANCE_MODULES.put(key, module);
        return module;
    }
}
