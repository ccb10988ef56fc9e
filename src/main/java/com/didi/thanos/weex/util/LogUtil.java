/*
 * Forwards log lines to the Logger given to init; until then, or after init(null), messages are
 * dropped.
 */
package com.didi.thanos.weex.util;

import com.didi.thanos.weex.ThanosContext;

/**
 * Thanos 日志，写到宿主通过 ThanosContext 提供的 Logger；未设置 Logger 时丢弃。
 */
public final class LogUtil {

    private static volatile ThanosContext.Logger sLogger;

    private LogUtil() {
    }

    public static void init(ThanosContext.Logger logger) {
        sLogger = logger;
    }

    public static void log(String msg) {
        // The volatile field is read once, so the null check and the call use the same logger even
        // if init runs at the same moment.
        ThanosContext.Logger logger = sLogger;
        if (logger != null) {
            logger.log(msg);
        }
    }

    public static void log(String msg, Throwable th) {
        ThanosContext.Logger logger = sLogger;
        if (logger != null) {
            logger.log(msg, th);
        }
    }
}
