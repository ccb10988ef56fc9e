package com.didichuxing.foundation.spi;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Test fixture: the app's generated provider registry (src/main/java/.../ServiceRegistry.java,
 * not yet in the build because it names every part's providers) cut down to the two map
 * providers and the script-UI pages' map view package it registers, in its order, plus providers
 * a test registers itself. Classes are named as strings so each test source set compiles without
 * the other parts. Delete once the real registry is built.
 */
public final class ServiceRegistry {

    private static final Map<String, String[]> BUILT_IN = new LinkedHashMap<>();
    private static final Map<Class<?>, Set<Class<?>>> REGISTERED = new LinkedHashMap<>();

    static {
        BUILT_IN.put("com.didi.common.map.DiDiCreateMapProvider", new String[]{
                "com.didi.common.map.adapter.didiadapter.DiDiMapProvider",
                "com.didi.common.map.adapter.emptymapadapter.EmptyMapProvider"});
        BUILT_IN.put("com.didi.drn.api.core.DRNReactPackageProvider", new String[]{
                "com.didi.map.turbo.renderView.provider.RenderViewProvider"});
    }

    private ServiceRegistry() {
    }

    public static synchronized Set<Class<?>> get(Class<?> service) {
        Set<Class<?>> set = new LinkedHashSet<>();
        String[] names = BUILT_IN.get(service.getName());
        if (names != null) {
            for (String name : names) {
                try {
                    set.add(Class.forName(name, false, service.getClassLoader()));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        Set<Class<?>> registered = REGISTERED.get(service);
        if (registered != null) {
            set.addAll(registered);
        }
        return set.isEmpty() ? Collections.<Class<?>>emptySet() : set;
    }

    public static synchronized <S> S newProvider(Class<? extends S> clz) throws Exception {
        return clz.getDeclaredConstructor().newInstance();
    }

    /** Adds a provider of a service, after the ones already known. */
    public static synchronized <S, P extends S> void register(Class<S> service, Class<P> provider) {
        Set<Class<?>> set = REGISTERED.get(service);
        if (set == null) {
            set = new LinkedHashSet<>();
            REGISTERED.put(service, set);
        }
        set.add(provider);
    }
}
