package com.didi.sdk.data;

import com.didichuxing.foundation.spi.ServiceLoader;

/** Finds the app's provider of a data generator interface. */
public final class DataLoadUtil {

    private DataLoadUtil() {
    }

    /** The highest-priority registered provider of {@code generator}, or null when there is none. */
    public static <T> T loadGenerator(Class<T> generator) {
        return ServiceLoader.load(generator).get();
    }
}
