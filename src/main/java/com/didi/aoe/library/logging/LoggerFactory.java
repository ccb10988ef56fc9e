/*
 * Hands out Loggers by name through a replaceable static binder, falling back to AoeLoggerImpl
 * when no binder exists or the binder returns null.
 */
package com.didi.aoe.library.logging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.aoe.library.logging.impl.AoeLoggerImpl;

public final class LoggerFactory {

    public static LoggerBinder binder;

    @NonNull
    public static Logger getLogger(String name) {
        Logger logger = null;
        if (binder != null) {
            logger = binder.create(name);
        }
        if (logger != null) {
            return logger;
        }
        // A set binder that returns null gives a direct AoeLoggerImpl and stays in place; with no
        // binder, createLogger installs a default one.
        return binder != null ? new AoeLoggerImpl(name) : createLogger(name);
    }

    @NonNull
    public static Logger createLogger(String name) {
        // Overwrites any binder already set, so later getLogger calls use the default.
        binder = new LoggerBinder() {
            @Override
            public Logger create(String path) {
                return new AoeLoggerImpl(path);
            }
        };
        return binder.create(name);
    }

    /**
     * Passing null clears the binder; the next getLogger then installs the default again.
     */
    public static void setBinder(@Nullable LoggerBinder logBinder) {
        binder = logBinder;
    }

}
