/*
 * Builds, once at construction, a lookup from the names a page may call to the reflected methods
 * of an exported class. The bridge uses it to list those names to the page and to find the method
 * for each incoming call.
 */
package com.didi.didipay.web.hybird.config;

import com.didi.onehybrid.jsbridge.JsInterface;

import org.json.JSONArray;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * A module exported to the pay page: its name, class, and the methods marked with JsInterface,
 * by the names the page calls them.
 */
public class DidipayExportNamespace {

    private final String exportModuleName;
    private final Class exportClass;
    private final Map<String, Method> methods = new HashMap<>();

    public DidipayExportNamespace(String exportModuleName, Class exportClass) {
        this.exportModuleName = exportModuleName;
        this.exportClass = exportClass;
        // getMethods returns public methods only, inherited ones included, so a marked method that
        // is not public is never exported.
        for (Method method : exportClass.getMethods()) {
            JsInterface jsInterface = method.getAnnotation(JsInterface.class);
            if (jsInterface != null) {
                // One method may be listed under several names. If two methods share a name, the
                // one read last wins, and getMethods gives no fixed order.
                for (String name : jsInterface.value()) {
                    methods.put(name, method);
                }
            }
        }
    }

    public String getExportModuleName() {
        return exportModuleName;
    }

    public Class getExportClass() {
        return exportClass;
    }

    public JSONArray getExportMethodNames() {
        JSONArray array = new JSONArray();
        // The order follows the HashMap and is not fixed.
        for (String name : methods.keySet()) {
            array.put(name);
        }
        return array;
    }

    public Method getTargetMethod(String methodName) {
        // Returns null for a name that no marked method carries.
        return methods.get(methodName);
    }
}
