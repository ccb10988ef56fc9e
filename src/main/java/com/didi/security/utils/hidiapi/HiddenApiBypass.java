package com.didi.security.utils.hidiapi;

import java.lang.reflect.Field;

/**
 * Reflective access to framework members: f finds a declared field by name on the class or its
 * superclasses.
 */
public class HiddenApiBypass {

    public static Field f(Class<?> clazz, String name) throws NoSuchFieldException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(clazz.getName() + "." + name);
    }
}
