package com.didi.sdk.address.util;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;

/**
 * Debug logging of the address screens, on the "Address" logger.
 */
public final class LogUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger("Address");

    private LogUtils() {
    }

    public static void d(String tag, String msg) {
        LOGGER.debug("[%s] %s", tag, msg);
    }

    /** A message formatted from the format and its arguments. */
    public static void d(String tag, String format, Object... args) {
        d(tag, String.format(format, args));
    }

    /** A formatted message with the stack of the given throwable. */
    public static void d(String tag, Throwable t, String format, Object... args) {
        LOGGER.debug("[" + tag + "] " + String.format(format, args), t);
    }
}
