/*
 * Calls init with the given context on each Incubator registered under an alias, one after another
 * on the caller's thread, logging each class name first.
 */
package com.didi.sdk.data;

import android.content.Context;

import com.didichuxing.foundation.spi.ServiceLoader;

/** Starts the incubators registered under an alias. */
public final class NimbleLoader {

    private static final NLogger LOGGER = NLogger.getNLogger("NimbleLoader");

    private NimbleLoader() {
    }

    public static NimbleLoader create() {
        return new NimbleLoader();
    }

    public void load(String alias, Context context) {
        for (Incubator incubator : ServiceLoader.load(Incubator.class, alias)) {
            LOGGER.debug("load incubator " + alias + ": " + incubator.getClass().getName());
            // An exception thrown by init ends the loop, so later incubators are not started.
            incubator.init(context);
        }
    }
}
