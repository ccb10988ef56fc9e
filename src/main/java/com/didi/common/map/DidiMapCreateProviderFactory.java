package com.didi.common.map;

import com.didichuxing.foundation.spi.ServiceLoader;

/**
 * Finds the DiDiCreateMapProvider registered for a vendor through the service loader.
 */
final class DidiMapCreateProviderFactory {
    private static final DidiMapCreateProviderFactory INSTANCE = new DidiMapCreateProviderFactory();

    private DidiMapCreateProviderFactory() {
    }

    static DidiMapCreateProviderFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Throws IllegalStateException when no provider serves the vendor, so the caller's fallback
     * applies.
     */
    DiDiCreateMapProvider getProvider(MapVendor mapVendor) {
        for (DiDiCreateMapProvider provider : ServiceLoader.load(DiDiCreateMapProvider.class)) {
            if (provider != null && provider.getMapVendor() == mapVendor) {
                return provider;
            }
        }
        throw new IllegalStateException("no map provider for " + mapVendor);
    }
}
