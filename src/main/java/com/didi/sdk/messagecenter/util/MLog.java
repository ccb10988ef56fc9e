/*
 * Sends all message-centre log lines to one logger named "MessageCenter", at debug, info or error
 * level.
 */
package com.didi.sdk.messagecenter.util;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;

/**
 * Log of the message centre.
 */
public class MLog {
    private static final Logger LOGGER = LoggerFactory.getLogger("MessageCenter");

    public static void d(String msg) {
        LOGGER.debug(msg);
    }

    public static void i(String msg) {
        LOGGER.info(msg);
    }

    public static void e(String msg) {
        LOGGER.error(msg);
    }
}
