// Stand-in for the Weex SDK (com.taobao.weex), an outside renderer not served by Maven Central.
package com.taobao.weex.bridge;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.lang.reflect.Method;

/** Calls module methods marked @JSMethod, matching by name and argument count. */
public class WXBridgeManager {
    private static final WXBridgeManager INSTANCE = new WXBridgeManager();
    public static volatile int reInitCount = 1;

    public static WXBridgeManager getInstance() {
        return INSTANCE;
    }

    public Object callModuleMethod(String instanceId, String moduleStr, String methodStr, JSONArray args) {
        WXModule module = WXModuleManager.getModule(instanceId, moduleStr);
        if (module == null) {
            return null;
        }
        int argc = args == null ? 0 : args.size();
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(methodStr) || method.getAnnotation(JSMethod.class) == null
                    || method.getParameterTypes().length != argc) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[argc];
            for (int i = 0; i < argc; i++) {
                Object value = args.get(i);
                if (value != null && types[i] == String.class && !(value instanceof String)) {
                    value = com.alibaba.fastjson.JSON.toJSONString(value);
                }
                values[i] = value;
            }
            try {
                return method.invoke(module, values);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /** Answers a script callback id; no script runs in this stand-in, so there is no receiver. */
    public void callback(String instanceId, String callback, Object data) {
    }
}
