/*
 * Static entry point that finds an IOrangeFactoryProvider through the SPI ServiceLoader on first
 * use. It caches the provider in a shared static field and hands presenter creation to it.
 */
package com.didi.map.sdk.assistant.orangeproxy;

import android.content.Context;
import android.os.Bundle;

import com.didichuxing.foundation.spi.ServiceLoader;

import java.util.Iterator;

public class OrangeFactoryProxy {
    public static final String TAG = "OrangeFactoryProxy";
    public static IOrangeFactoryProvider provider;

    /**
     * Searches only while no provider is cached; if several non-null providers are found, the last
     * one iterated wins. If none is found, the field stays null and the next call searches again.
     */
    public static void loadProvider() {
        if (provider == null) {
            final Iterator<IOrangeFactoryProvider> ite = ServiceLoader
                    .load(IOrangeFactoryProvider.class).iterator();
            while (ite.hasNext()) {
                final IOrangeFactoryProvider provider = ite.next();
                if (provider == null) {
                    continue;
                }
                OrangeFactoryProxy.provider = provider;
            }
        }
    }

    /**
     * Returns null when no provider could be loaded, so callers must check the result.
     */
    public static IOrangeAssistantPresenterProxy createPresenter(Context context, String tripId, Bundle bundle) {
        loadProvider();
        if (provider != null) {
            return provider.createPresenter(context, tripId, bundle);
        } else {
            return null;
        }
    }
}
