package com.didi.security.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Describes methods for the hook check. The entry-point address needs the native engine, which
 * is not here; the Java side reports what reflection shows: declaring class, name, parameter
 * types, modifiers, whether the method is native (a Java method turned native is a sign of a hook)
 * and the class loader that defined the class.
 */
public class AppUtils {

    public static JSONObject getMethodAddrInfo(Method method) {
        if (method == null) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("class", method.getDeclaringClass().getName());
            obj.put("method", method.getName());
            JSONArray params = new JSONArray();
            for (Class<?> type : method.getParameterTypes()) {
                params.put(type.getName());
            }
            obj.put("params", params);
            obj.put("modifiers", method.getModifiers());
            obj.put("native", Modifier.isNative(method.getModifiers()));
            ClassLoader loader = method.getDeclaringClass().getClassLoader();
            obj.put("loader", loader == null ? "boot" : loader.getClass().getName());
            return obj;
        } catch (Exception e) {
            return null;
        }
    }
}
