package com.didi.security.utils.hidiapi;

import java.lang.reflect.Field;

/**
 * Reflective access to framework members: findField finds a declared field by name on the class or its
 * superclasses; addHiddenApiExemptions lets the app reach hidden framework members whose
 * signatures start with one of the prefixes ("" for all).
 */
public class HiddenApiBypass {

    public static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(clazz.getName() + "." + name);
    }

    /** True when the runtime took the exemptions; false where it has none to take (before P, or not ART). */
    public static boolean addHiddenApiExemptions(String... prefixes) {
        try {
            Class<?> runtime = Class.forName("dalvik.system.VMRuntime");
            Object vm = runtime.getDeclaredMethod("getRuntime").invoke(null);
            runtime.getDeclaredMethod("setHiddenApiExemptions", String[].class).invoke(vm, (Object) prefixes);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
