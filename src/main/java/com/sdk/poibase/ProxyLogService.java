package com.sdk.poibase;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Sits in front of an rpc service: logs each call (method and arguments) and passes it on to the
 * real service, rethrowing what the service throws.
 */
public class ProxyLogService implements InvocationHandler {
    private static final String TAG = "ProxyLogService";
    private final Object target;

    public ProxyLogService(Object target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() != Object.class) {
            PoiBaseLog.log(TAG, method.getName() + " " + (args == null ? "[]" : Arrays.toString(args)));
        }
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() != null ? e.getCause() : e;
        }
    }
}
