/*
 * Groups several module classes under one export name by wrapping each in an ExportNamespace. The
 * exported list joins every wrapper's names, so a name exported by two classes appears twice. A
 * lookup returns the first class, in the set's iteration order, that exports the name, paired with
 * its method.
 */
package com.didi.onehybrid.jsbridge;


import org.json.JSONArray;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Several module classes exported under one name; a method is looked up in each in turn.
 */
public class UnifyNamespace {

    private final String name;
    private final List<ExportNamespace> namespaces = new ArrayList<>();

    public UnifyNamespace(String name, Set<Class<?>> modules) {
        this.name = name;
        for (Class<?> module : modules) {
            // Every wrapper carries the shared name, not a name of its own class.
            namespaces.add(new ExportNamespace(name, module));
        }
    }

    public String moduleName() {
        return name;
    }

    public JSONArray exportMethods() {
        JSONArray array = new JSONArray();
        for (ExportNamespace namespace : namespaces) {
            JSONArray methods = namespace.exportMethods();
            for (int i = 0; i < methods.length(); i++) {
                array.put(methods.opt(i));
            }
        }
        return array;
    }

    public kotlin.Pair<Class<?>, Method> findModuleMethod(String methodName) {
        for (ExportNamespace namespace : namespaces) {
            Method method = namespace.findMethod(methodName);
            if (method != null) {
                return new kotlin.Pair<Class<?>, Method>(namespace.moduleClass(), method);
            }
        }
        // null means no grouped class exports the name.
        return null;
    }
}
