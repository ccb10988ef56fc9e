/*
 * Builds, once per module class, a lookup from exported names to the public methods marked with
 * JsInterface, so that a bridge call's method name resolves to a Method and the page can be sent
 * the list of callable names.
 */
package com.didi.onehybrid.jsbridge;

import org.json.JSONArray;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * One exported module: its name, class, and the methods marked with {@link JsInterface}, keyed by
 * their exported names.
 */
public class ExportNamespace {

    private final String name;
    private final Class<?> moduleClass;
    /**
     * An annotation with several names puts the same Method under each name; a name claimed by two
     * methods keeps whichever one getMethods lists later.
     */
    private final Map<String, Method> methods = new HashMap<>();

    public ExportNamespace(String name, Class<?> moduleClass) {
        this.name = name;
        this.moduleClass = moduleClass;
        // getMethods returns public methods only, inherited ones included, so a non-public
        // annotated method is never exported.
        for (Method method : moduleClass.getMethods()) {
            JsInterface jsInterface = method.getAnnotation(JsInterface.class);
            if (jsInterface != null) {
                for (String exportName : jsInterface.value()) {
                    methods.put(exportName, method);
                }
            }
        }
    }

    public String moduleName() {
        return name;
    }

    public Class<?> moduleClass() {
        return moduleClass;
    }

    public JSONArray exportMethods() {
        JSONArray array = new JSONArray();
        // Names come out in HashMap order, not declaration order.
        for (String method : methods.keySet()) {
            array.put(method);
        }
        return array;
    }

    public Method findMethod(String methodName) {
        // Gives null for a name no annotated method exported.
        return methods.get(methodName);
    }
}
