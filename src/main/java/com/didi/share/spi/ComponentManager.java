/*
 * One shared instance resolves SPI interfaces through ServiceLoader and caches the first provider
 * found for each.
 */
package com.didi.share.spi;

import com.didichuxing.foundation.spi.ServiceLoader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The share module's SPI components: the first provider of each type, cached. */
public class ComponentManager {
    private static final ComponentManager INSTANCE = new ComponentManager();
    private final Map<Class<?>, Object> cacheMap = new ConcurrentHashMap<>();

    public static ComponentManager getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <S> S getComponent(Class<S> clazz) {
        S service = (S) cacheMap.get(clazz);
        // With no provider the result is null and nothing is cached, so every later call for that
        // type loads again.
        if (service == null) {
            for (S s : ServiceLoader.load(clazz)) {
                service = s;
                cacheMap.put(clazz, s);
                break;
            }
        }
        return service;
    }
}
