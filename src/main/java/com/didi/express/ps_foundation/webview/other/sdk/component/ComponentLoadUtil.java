/*
 * Three helpers over the foundation SPI ServiceLoader: loadAll gathers every provider it yields
 * into a new list, loadFirst returns the first provider, and loadByName passes a name through to
 * the loader and returns its first result.
 */
package com.didi.express.ps_foundation.webview.other.sdk.component;

import com.didichuxing.foundation.spi.ServiceLoader;

import java.util.ArrayList;
import java.util.List;

public class ComponentLoadUtil {

    public static <S> List<S> loadAll(Class<S> service) {
        ServiceLoader<S> serviceLoader = ServiceLoader.load(service);
        // A null loader gives null here, while a loader with no providers gives an empty list.
        if (serviceLoader == null) {
            return null;
        }
        List<S> services = new ArrayList<>();
        for (S subService : serviceLoader) {
            services.add(subService);
        }
        return services;
    }

    public static <S> S loadFirst(Class<S> service) {
        ServiceLoader<S> serviceLoader = ServiceLoader.load(service);
        if (serviceLoader == null) {
            return null;
        }
        for (S subService : serviceLoader) {
            return subService;
        }
        return null;
    }

    public static <S> S loadByName(Class<S> service, String name) {
        ServiceLoader<S> serviceLoader = ServiceLoader.load(service, name);
        if (serviceLoader == null) {
            return null;
        }
        for (S subService : serviceLoader) {
            return subService;
        }
        return null;
    }


}
