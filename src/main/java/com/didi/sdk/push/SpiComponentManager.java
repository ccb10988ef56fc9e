/*
 * Process-wide singleton that caches the first SPI implementation found for each interface.
 * getComponent returns the cached object or loads through ServiceLoader and keeps only the first
 * result. getComponentIterator skips the cache and loads anew on every call.
 */
package com.didi.sdk.push;

import com.didichuxing.foundation.spi.ServiceLoader;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class SpiComponentManager {
    private static SpiComponentManager INSTANCE = new SpiComponentManager();

    private Map<Class, Object> cacheMap = new ConcurrentHashMap<>();

    private SpiComponentManager() {
    }

    public static SpiComponentManager getInstance() {
        return INSTANCE;
    }

    public <S> S getComponent(Class<S> clazz) {
        S service = (S) cacheMap.get(clazz);
        // If no implementation is found, nothing is cached, so later calls search again and also
        // return null.
        if (service == null) {
            for (S aService : ServiceLoader.load(clazz)) {
                service = aService;
                cacheMap.put(clazz, service);
                break;
            }

        }
        return service;
    }

    public <S> Iterator<S> getComponentIterator(Class<S> clazz) {
        return ServiceLoader.load(clazz).iterator();
    }
}
