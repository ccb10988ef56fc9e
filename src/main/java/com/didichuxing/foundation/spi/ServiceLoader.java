/*
 * Looks up service providers by reflection on a generated registry class and builds them lazily.
 * Both load factories only record the service and an optional alias. The first get or iterator
 * call runs providers(), which builds the list under the instance lock and caches it as
 * unmodifiable, so later calls share the same instances. create() asks the registry for the
 * provider classes, filters them by alias, sorts them and has the registry build each one. A
 * missing registry class gives no providers, and any other reflection failure becomes an
 * IllegalStateException.
 */
package com.didichuxing.foundation.spi;

import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Finds the providers of a service in the static SPI registry ({@code ServiceRegistry}, generated
 * for the app) and builds one instance of each. Providers come in priority order (highest first,
 * ties in registry order). With an alias, only providers whose {@link ServiceProvider#alias()} equals
 * it are kept.
 */
public final class ServiceLoader<S> implements Iterable<S> {

    /**
     * The registry is loaded by name, so this class still links when the registry is absent; see
     * the ClassNotFoundException branch.
     */
    private static final String REGISTRY = "com.didichuxing.foundation.spi.ServiceRegistry";

    private final Class<S> mService;
    private final String mAlias;
    /**
     * This stays null until first use and is guarded by the monitor that providers() holds.
     */
    private List<S> mProviders;

    private ServiceLoader(Class<S> service, String alias) {
        mService = service;
        mAlias = alias;
    }

    public static <S> ServiceLoader<S> load(Class<S> service) {
        return new ServiceLoader<S>(service, null);
    }

    public static <S> ServiceLoader<S> load(Class<S> service, String alias) {
        return new ServiceLoader<S>(service, alias);
    }

    /**
     * The first provider, or null when there is none.
     */
    public S get() {
        List<S> providers = providers();
        return providers.isEmpty() ? null : providers.get(0);
    }

    @Override
    public Iterator<S> iterator() {
        return providers().iterator();
    }

    private synchronized List<S> providers() {
        // If create() throws, the field stays null, so a later call tries again.
        if (mProviders == null) {
            mProviders = Collections.unmodifiableList(create());
        }
        return mProviders;
    }

    @SuppressWarnings("unchecked")
    private List<S> create() {
        List<Class<?>> classes = new ArrayList<Class<?>>();
        Method newProvider;
        try {
            Class<?> registry = Class.forName(REGISTRY);
            // The registry's static get(Class) returns the set of provider classes for mService. A
            // null set is treated as no providers.
            Set<Class<?>> registered = (Set<Class<?>>) registry.getMethod("get", Class.class).invoke(null, mService);
            newProvider = registry.getMethod("newProvider", Class.class);
            if (registered != null) {
                for (Class<?> clazz : registered) {
                    // When an alias is given, a class without ServiceProvider counts as having the
                    // default alias.
                    if (mAlias == null || mAlias.equals(aliasOf(clazz))) {
                        classes.add(clazz);
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            // With no registry class there are no providers, and this empty list is the one that
            // gets cached.
            return new ArrayList<S>();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read SPI registry for " + mService, e);
        }
        // stable sort: equal priorities keep the registry order
        Collections.sort(classes, new Comparator<Class<?>>() {
            @Override
            public int compare(Class<?> o1, Class<?> o2) {
                // The arguments are reversed to sort in descending order. For example, priorities
                // 5, 10, 5 sort as 10, 5, 5, and the two 5s keep their registry order.
                return Integer.compare(priorityOf(o2), priorityOf(o1));
            }
        });
        List<S> result = new ArrayList<S>(classes.size());
        for (Class<?> clazz : classes) {
            try {
                // Each instance comes from the registry's static newProvider(Class). The first
                // failure aborts the whole list.
                result.add((S) newProvider.invoke(null, clazz));
            } catch (Exception e) {
                throw new IllegalStateException("cannot create provider " + clazz.getName()
                        + " of " + mService.getName(), e);
            }
        }
        return result;
    }

    private static String aliasOf(Class<?> clazz) {
        ServiceProvider sp = clazz.getAnnotation(ServiceProvider.class);
        return sp == null ? "" : sp.alias();
    }

    private static int priorityOf(Class<?> clazz) {
        ServiceProvider sp = clazz.getAnnotation(ServiceProvider.class);
        // Unannotated classes rank at priority 0, the same as annotated classes that keep the
        // default.
        return sp == null ? 0 : sp.priority();
    }
}
