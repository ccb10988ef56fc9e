/*
 * Forwards tagged log messages at five levels to a logger named "PHFoundation". Each message is
 * formatted as "[tag] msg", and the Throwable overloads append the exception's stack trace text
 * after a comma.
 */
package com.didi.ph.foundation.impl.inner.logger;

import android.util.Log;

import com.didi.ph.foundation.service.logger.LoggerService;
import com.didi.ph.serviceloader.ServicePriority;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;

@ServicePriority(1)
public class LoggerServiceImpl implements LoggerService {

    /**
     * One logger per service instance, always under the same name.
     */
    private Logger logger = LoggerFactory.getLogger("PHFoundation");

    @Override
    public void traceV(String tag, String msg) {
        // Example: tag "Net" and msg "ok" are logged as "[Net] ok" at trace level.
        logger.trace("[%s] %s", tag, msg);
    }

    @Override
    public void traceD(String tag, String msg) {
        logger.debug("[%s] %s", tag, msg);
    }

    @Override
    public void traceI(String tag, String msg) {
        logger.info("[%s] %s", tag, msg);
    }

    @Override
    public void traceW(String tag, String msg) {
        logger.warn("[%s] %s", tag, msg);
    }

    @Override
    public void traceW(String tag, String msg, Throwable e) {
        // Log.getStackTraceString turns the exception into text, so the stack trace travels inside
        // the formatted message rather than as a separate throwable argument.
        logger.warn("[%s] %s, %s", tag, msg, Log.getStackTraceString(e));
    }

    @Override
    public void traceE(String tag, String msg) {
        logger.error("[%s] %s", tag, msg);
    }

    @Override
    public void traceE(String tag, String msg, Throwable e) {
        logger.error("[%s] %s, %s", tag, msg, Log.getStackTraceString(e));
    }
}
