package com.didi.sdk.data;

import com.didi.drouter.api.DRouter;
import com.didichuxing.foundation.spi.ServiceLoader;

/** Finds the app's provider of a data generator interface. */
public final class DataLoadUtil {

    private DataLoadUtil() {
    }

    /**
     * The highest-priority registered provider of {@code generator}; else the router service that
     * implements it (the app's own generators are router services); null when there is none.
     */
    public static <T> T loadGenerator(Class<T> generator) {
        T provider = ServiceLoader.load(generator).get();
        return provider != null ? provider : DRouter.loadService(generator).getService();
    }
}
