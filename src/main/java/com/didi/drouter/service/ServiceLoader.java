/*
 * Each build() call makes a fresh query object for one service type. metas() filters the
 * RouterStore entries by alias, and instance() turns each entry into an object. getService,
 * getAllService and getAllServiceClass all share the same filtered list and skip entries that
 * yield nothing. Two process-wide maps, guarded by the ServiceLoader class lock, keep the objects
 * that have been built, keyed by implementation class.
 */
package com.didi.drouter.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.drouter.api.DRouter;
import com.didi.drouter.store.RouterMeta;
import com.didi.drouter.store.RouterStore;
import com.didi.drouter.utils.RouterLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Looks up implementations of a service type in {@link RouterStore}, optionally only those with a
 * given alias. Instances come from the generated proxy (or the no-argument constructor); a service
 * with cache 2 is built once, with cache 1 kept while still referenced elsewhere, with cache 0 built
 * per lookup.
 */
public class ServiceLoader<T> {

    /**
     * These maps are keyed by implementation class, not by entry, so two entries naming the same
     * class share the kept object.
     */
    private static final Map<Class<?>, Object> STRONG = new HashMap<>();
    private static final Map<Class<?>, WeakReference<Object>> WEAK = new HashMap<>();

    private final Class<T> function;
    /**
     * A null alias means no filter. RouterMeta stores a missing alias as "", so setAlias("")
     * selects only the entries registered without an alias.
     */
    private String alias;

    private ServiceLoader(Class<T> function) {
        this.function = function;
    }

    @NonNull
    public static <T> ServiceLoader<T> build(Class<T> function) {
        return new ServiceLoader<T>(function);
    }

    /** Keep only implementations registered under this alias. */
    public ServiceLoader<T> setAlias(String alias) {
        this.alias = alias;
        return this;
    }

    private List<RouterMeta> metas() {
        List<RouterMeta> result = new ArrayList<>();
        for (RouterMeta meta : RouterStore.getServiceMetas(function)) {
            if (alias == null || alias.equals(meta.getAlias())) {
                result.add(meta);
            }
        }
        return result;
    }

    /** The first matching implementation, or null. */
    @Nullable
    public T getService() {
        for (RouterMeta meta : metas()) {
            // An entry whose instance cannot be made gives null and is skipped, so the next
            // matching entry is tried.
            T t = instance(meta);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    @NonNull
    public List<T> getAllService() {
        List<T> result = new ArrayList<>();
        for (RouterMeta meta : metas()) {
            T t = instance(meta);
            if (t != null) {
                result.add(t);
            }
        }
        return result;
    }

    /** Classes of the matching implementations, without building any. */
    @NonNull
    @SuppressWarnings("unchecked")
    public List<Class<? extends T>> getAllServiceClass() {
        List<Class<? extends T>> result = new ArrayList<>();
        for (RouterMeta meta : metas()) {
            Class<?> c = meta.getTargetClass();
            if (c != null) {
                result.add((Class<? extends T>) c);
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private T instance(RouterMeta meta) {
        if (meta.getService() != null) {
            // An object registered at run time is returned as is, before any lookup in the class
            // maps.
            return (T) meta.getService();
        }
        Class<?> clazz = meta.getTargetClass();
        if (clazz == null) {
            return null;
        }
        // The lock is held only for the map lookups and not during construction. Two threads that
        // miss at the same time can therefore both build an object.
        synchronized (ServiceLoader.class) {
            if (meta.getCache() == 2 && STRONG.containsKey(clazz)) {
                return (T) STRONG.get(clazz);
            }
            if (meta.getCache() == 1) {
                WeakReference<Object> ref = WEAK.get(clazz);
                Object o = ref == null ? null : ref.get();
                if (o != null) {
                    return (T) o;
                }
            }
        }
        Object o;
        try {
            // A generated proxy receives the application from DRouter. Without a proxy, a public
            // or private no-argument constructor is required.
            o = meta.getProxy() != null ? meta.getProxy().newInstance(DRouter.getApplication())
                    : clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            // Any exception, including one thrown inside the constructor, is logged, and null is
            // returned instead of being propagated.
            RouterLogger.getCoreLogger().e("cannot create service %s: %s", clazz.getName(), e);
            return null;
        }
        synchronized (ServiceLoader.class) {
            if (meta.getCache() == 2) {
                // The map is checked again after building. If another thread stored an object
                // first, that object is returned and this one is dropped, so every caller of a
                // cache-2 class gets the same object.
                if (STRONG.containsKey(clazz)) {
                    return (T) STRONG.get(clazz);
                }
                STRONG.put(clazz, o);
            } else if (meta.getCache() == 1) {
                // For cache 1 the latest build replaces the weak entry. Any other cache value
                // stores nothing, so the next lookup builds again.
                WEAK.put(clazz, new WeakReference<>(o));
            }
        }
        return (T) o;
    }
}
