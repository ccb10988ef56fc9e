/*
 * Finds the methods named by one config item in one of three ways. If the item matches all, it
 * returns every declared method of every cached app class. If its parameters are a wildcard, it
 * returns every overload with that name. Otherwise it returns the single method with the exact
 * parameter types. Any failure gives a partial or empty list and never throws.
 */
package com.didi.security.wireless.hookcheck;

import android.content.Context;

import com.didi.security.wireless.apollo.json.bean.HookMethodConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Apollo Hook 方法解析器。
 */
public final class HookMethodResolver {
    public final ClassLoader classLoader;
    public final Context appContext;

    public HookMethodResolver(Context context) {
        this.appContext = (context == null) ? null : context.getApplicationContext();
        // Falls back to this class's own loader when the context, or its loader, is null.
        this.classLoader = (context == null || context.getClassLoader() == null)
                ? HookMethodResolver.class.getClassLoader()
                : context.getClassLoader();
    }

    public List<Method> resolveMethods(HookMethodConfig item) {
        List<Method> result = new ArrayList<>();
        if (item == null) {
            return result;
        }
        try {
            if (item.matchesAll()) {
                // Loads each class with initialize set to false, so static initializers don't run.
                // A class that fails to load is skipped on its own without stopping the loop.
                for (String className : DexClassCache.getInstance(appContext).getClassNames()) {
                    try {
                        Class<?> clazz = Class.forName(className, false, classLoader);
                        for (Method method : clazz.getDeclaredMethods()) {
                            makeAccessible(method);
                            result.add(method);
                        }
                    } catch (Throwable ignore) {
                        // no-op
                    }
                }
                return result;
            }

            Class<?> clazz = Class.forName(item.getClassName(), false, classLoader);
            if (item.hasWildcardParams()) {
                // Uses getDeclaredMethods, so inherited methods are not matched in the name-based
                // or exact-signature branches.
                for (Method method : clazz.getDeclaredMethods()) {
                    if (item.getMethodName().equals(method.getName())) {
                        makeAccessible(method);
                        result.add(method);
                    }
                }
                return result;
            }

            // If a parameter type fails to resolve, or no method has this exact signature, the
            // exception is caught below and the result is empty.
            Class<?>[] paramTypes =
                    TypeNameResolverCopy.forNames(item.getParameterTypes(), classLoader);
            Method method = clazz.getDeclaredMethod(item.getMethodName(), paramTypes);
            makeAccessible(method);
            result.add(method);
        } catch (Throwable ignore) {
            // no-op
        }
        return result;
    }

    /**
     * When setAccessible fails, the method is still returned, just without access changed.
     */
    public static void makeAccessible(Method method) {
        try {
            method.setAccessible(true);
        } catch (Throwable ignore) {
            // no-op
        }
    }
}
