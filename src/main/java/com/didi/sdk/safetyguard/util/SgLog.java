/*
 * Sends tagged log messages from the safety guard code to one shared Logger named SgLog. v maps to
 * trace, and d, i, w and e map to debug, info, warn and error.
 */
package com.didi.sdk.safetyguard.util;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;

/**
 * This is a custom log util class.
 */
public class SgLog {

    private static final Logger LOGGER = LoggerFactory.getLogger("SgLog");
    /**
     * Both patterns use %s placeholders that the arguments fill in order. The second pattern adds
     * a newline and an error slot.
     */
    private static final String TWO_PARMS = "tag=[%s]--msg=[%s]";
    private static final String THREE_PARMS = "tag=[%s]--msg=[%s],\nerror=[%s]";

    public static void v(String tag, String msg) {
        LOGGER.trace(TWO_PARMS, tag, msg);
    }

    public static void e(String tag, String msg) {
        LOGGER.error(TWO_PARMS, tag, msg);
    }

    public static void d(String tag, String msg) {
        LOGGER.debug(TWO_PARMS, tag, msg);
    }

    public static void w(String tag, String msg) {
        LOGGER.warn(TWO_PARMS, tag, msg);
    }

    public static void i(String tag, String msg) {
        LOGGER.info(TWO_PARMS, tag, msg);
    }

    /**
     * The throwable is the third argument, so it fills the error slot in THREE_PARMS.
     */
    public static void v(String tag, String msg, Throwable e) {
        LOGGER.trace(THREE_PARMS, tag, msg, e);
    }

    public static void e(String tag, String msg, Throwable e) {
        LOGGER.error(THREE_PARMS, tag, msg, e);
    }

    public static void d(String tag, String msg, Throwable e) {
        LOGGER.debug(THREE_PARMS, tag, msg, e);
    }

    public static void w(String tag, String msg, Throwable e) {
        LOGGER.warn(THREE_PARMS, tag, msg, e);
    }

    public static void i(String tag, String msg, Throwable e) {
        LOGGER.info(THREE_PARMS, tag, msg, e);
    }
}
