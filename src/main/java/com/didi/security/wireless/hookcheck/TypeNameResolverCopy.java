/*
 * Maps type names to Class objects: primitive keywords come from a fixed table, names ending in
 * "[]" become array classes, and all other names go to Class.forName. Loading uses the supplied
 * loader with initialization off, so static initializers do not run. forNames resolves a sequence
 * of names in order.
 */
package com.didi.security.wireless.hookcheck;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public final class TypeNameResolverCopy {
    /**
     * Array names are handled by recursion on the name minus its last "[]". For example,
     * "java.lang.String[]" resolves String and then returns the class of a zero-length String
     * array. Surrounding spaces are trimmed at every level.
     */
    public static Class<?> forName(String descriptor, ClassLoader loader) throws ClassNotFoundException {
        if (descriptor == null || descriptor.length() == 0) {
            throw new ClassNotFoundException("empty type name");
        }
        String normalized = descriptor.trim();
        Class<?> primitive = primitiveClass(normalized);
        if (primitive != null) {
            return primitive;
        }
        if (normalized.endsWith("[]")) {
            Class<?> component = forName(normalized.substring(0, normalized.length() - 2), loader);
            return Array.newInstance(component, 0).getClass();
        }
        return Class.forName(normalized, false, loader);
    }


    /**
     * Returns an empty array for null input. Any unresolvable name throws immediately, so results
     * are all-or-nothing, and repeated names appear repeatedly.
     */
    public static Class<?>[] forNames(Iterable<String> names, ClassLoader loader) throws ClassNotFoundException {
        if (names == null) {
            return new Class<?>[0];
        }
        List<Class<?>> serviceClasses = new ArrayList<>();
        for (String name : names) {
            serviceClasses.add(forName(name, loader));
        }

        Class<?>[] serviceClassArray = serviceClasses.toArray(new Class<?>[0]);
        return serviceClassArray;
    }

    /**
     * Covers the eight primitive keywords plus "void" in lower case only; anything else returns
     * null so forName falls through to array or class lookup.
     */
    public static Class<?> primitiveClass(String name) {
        switch (name) {
            case "boolean":
                return boolean.class;
            case "byte":
                return byte.class;
            case "char":
                return char.class;
            case "double":
                return double.class;
            case "float":
                return float.class;
            case "int":
                return int.class;
            case "long":
                return long.class;
            case "short":
                return short.class;
            case "void":
                return void.class;
            default:
                return null;
        }
    }
}
