/*
 * Reaches a class's constructors, fields and methods by reflection, calling setAccessible so
 * private members work too. Lookups use getDeclared*, so they search only the named class and not
 * its superclasses. Every lookup, access and invocation exception is passed on to the caller.
 */
package com.didichuxing.diface.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtils {

    public static Object createInstance(Class<?> cls, Class[] paramTypes,
                                        Object[] params) throws Exception {
        Constructor<?> cons = cls.getDeclaredConstructor(paramTypes);
        cons.setAccessible(true);
        // Any exception thrown by the constructor itself arrives wrapped in an
        // InvocationTargetException.
        return cons.newInstance(params);
    }

    public static Object getFieldValue(Class<?> cls, String fieldName,
                                       Object instance) throws Exception {
        Field field = cls.getDeclaredField(fieldName);
        field.setAccessible(true);
        // For a static field the instance argument is ignored and may be null.
        return field.get(instance);
    }

    public static Object getFieldValueByClassName(String clsName,
                                                  String fieldName, Object instance) throws Exception {
        // Loads the class by its fully qualified name, so a wrong name throws
        // ClassNotFoundException.
        Field field = Class.forName(clsName).getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(instance);
    }

    public static Object invokeMethod(Class<?> cls, Object instance,
                                      String methodName, Class[] paramTypes, Object[] params)
            throws Exception {
        Method method = cls.getDeclaredMethod(methodName, paramTypes);
        method.setAccessible(true);
        // For a static method instance may be null, and a void method returns null.
        return method.invoke(instance, params);
    }

    public static void setFieldValueByClassName(String clsName,
                                                String fieldName, Object instance, Object value) throws Exception {
        Field field = Class.forName(clsName).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(instance, value);
    }
}
