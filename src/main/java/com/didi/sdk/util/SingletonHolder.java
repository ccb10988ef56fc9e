/*
 * Keeps one instance per class in a map, created through its no-argument constructor, even a
 * private one, on first request; synchronized, so concurrent first requests create one instance.
 */
package com.didi.sdk.util;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance per class, made with its no-argument constructor on first request.
 */
public final class SingletonHolder {

    private static final Map<Class<?>, Object> INSTANCES = new HashMap<>();

    private SingletonHolder() {
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getInstance(Class<T> clazz) {
        Object instance = INSTANCES.get(clazz);
        if (instance == null) {
            try {
                java.lang.reflect.Constructor<T> c = clazz.getDeclaredConstructor();
                c.setAccessible(true);
                instance = c.newInstance();
            } catch (Exception e) {
                // A class without such a constructor, or whose constructor throws, fails here;
                // nothing is stored, so a later call tries again.
                throw new IllegalStateException("cannot create " + clazz.getName(), e);
            }
            INSTANCES.put(clazz, instance);
        }
        return (T) instance;
    }
}
