package com.didi.commoninterfacelib;

import com.didichuxing.foundation.spi.ServiceLoader;

import java.util.Iterator;

/**
 * Looks up the providers registered for a service interface.
 */
public final class ServiceProviderManager {

    private static final ServiceProviderManager INSTANCE = new ServiceProviderManager();

    private ServiceProviderManager() {
    }

    public static ServiceProviderManager getInstance() {
        return INSTANCE;
    }

    /**
     * The registered providers of service.
     */
    public <T> Iterator<T> getServiceProviders(Class<T> service) {
        return ServiceLoader.load(service).iterator();
    }
}
