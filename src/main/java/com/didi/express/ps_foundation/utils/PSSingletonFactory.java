/*
 * Creates and caches one instance per class by reflection, keyed by the Class object in a shared
 * concurrent map. The fast path reads the map without locking; on a miss it locks on the class and
 * checks again, so concurrent first calls build only one instance. Classes marked AndroidSingleton
 * are first tried with the application context, then any class falls back to its no-argument
 * constructor, private ones included.
 */
package com.didi.express.ps_foundation.utils;

import android.app.Application;

import com.didi.express.ps_foundation.core.PulsarContext;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("unchecked")
public final class PSSingletonFactory {

    public static final Map<Class, Object> instances = new ConcurrentHashMap<>(32);

    public static <T> T getInstance(Class<T> clazz) {
        T instance = (T) instances.get(clazz);
        if (instance != null) {
            return instance;
        }

        synchronized (clazz) {
            instance = (T) instances.get(clazz);
            if (instance != null) {
                return instance;
            }
            String exceptionTip = null;
            Exception exception = null;
            // 优先获取有 Application 参数的构造函数
            if (AndroidSingleton.class.isAssignableFrom(clazz)) {
                try {
                    Constructor<T> declaredConstructor = clazz.getDeclaredConstructor
                            (Application.class);
                    declaredConstructor.setAccessible(true);
                    instance = declaredConstructor.newInstance
                            ((Application) PulsarContext.getContext());
                } catch (Exception e) {
                    exceptionTip = String.format("检测到类%s声明了AndroidSingleton接口，但" +
                            "使用Application入参构造器失败", clazz.getSimpleName());
                    exception = e;
                }
            }
            // 获取无参构造函数
            if (instance == null) {
                try {
                    Constructor<T> constructor = clazz.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    instance = constructor.newInstance();
                } catch (Exception e) {
                    exceptionTip = String.format("请确保类%s具有无参构造器", clazz.getSimpleName());
                    exception = e;
                }
            }

            if (instance != null) {
                instances.put(clazz, instance);
                return instance;
            }

            // Reached only when the no-argument attempt failed, so the message and cause always
            // describe that attempt.
            throw new IllegalArgumentException(exceptionTip, exception);
        }
    }

    /**
     * 以此接口声明的类，构建单例时优先使用 Application 为参数的构造函数
     */
    public interface AndroidSingleton {
    }
}
