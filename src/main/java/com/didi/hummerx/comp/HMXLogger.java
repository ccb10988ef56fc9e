/*
 * Sends script log calls to LoggerService, mapping the numeric level to the matching trace method.
 */
package com.didi.hummerx.comp;

import android.text.TextUtils;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.ph.foundation.service.logger.LoggerService;
import com.didi.ph.serviceloader.ServiceLoader;

@Component("Logger")
public class HMXLogger {

    /**
     * Levels 1 to 5 run from verbose to error; these values must match the level numbers the
     * script side sends.
     */
    private static final int LEVEL_VERBOSE = 1;

    private static final int LEVEL_DEBUG = 2;

    private static final int LEVEL_INFO = 3;

    private static final int LEVEL_WARN = 4;

    private static final int LEVEL_ERROR = 5;

    @JsMethod("log")
    public static void log(String tag, String msg, int level) {
        // A null or empty tag or message drops the call silently, before the service is even
        // loaded.
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
            return;
        }
        LoggerService loggerService = ServiceLoader.load(LoggerService.class);
        switch (level) {
            case LEVEL_VERBOSE:
                loggerService.traceV(tag, msg);
                break;
            case LEVEL_DEBUG:
                loggerService.traceD(tag, msg);
                break;
            case LEVEL_INFO:
                loggerService.traceI(tag, msg);
                break;
            case LEVEL_WARN:
                loggerService.traceW(tag, msg);
                break;
            case LEVEL_ERROR:
                loggerService.traceE(tag, msg);
                break;
            // Any unknown level falls back to verbose, including 0, which the invoker sends when
            // the level is missing.
            default:
                loggerService.traceV(tag, msg);
                break;
        }
    }
}
