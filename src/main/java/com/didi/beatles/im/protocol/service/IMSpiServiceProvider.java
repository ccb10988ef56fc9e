package com.didi.beatles.im.protocol.service;

import com.didichuxing.foundation.spi.ServiceLoader;

/**
 * Finds the chat's pluggable services registered with @ServiceProvider.
 */
public class IMSpiServiceProvider {

    public static <T> T getService(Class<T> service) {
        return ServiceLoader.load(service).get();
    }

    /** The provider registered under the alias. */
    public static <T> T getService(Class<T> service, String alias) {
        return ServiceLoader.load(service, alias).get();
    }
}
