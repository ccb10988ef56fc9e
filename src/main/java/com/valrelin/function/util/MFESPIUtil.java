package com.valrelin.function.util;

import com.didichuxing.foundation.spi.ServiceLoader;

/**
 * Looks up a service provider registered for an interface.
 */
public class MFESPIUtil {

    /**
     * The registered provider of clz, or null when none is registered.
     */
    public static <T> T getService(Class<T> clz) {
        return ServiceLoader.load(clz).get();
    }

    /**
     * Keeps a provider already found; otherwise looks one up.
     */
    public static <T> T getService(Class<T> clz, T current) {
        if (current != null) {
            return current;
        }
        return getService(clz);
    }
}
