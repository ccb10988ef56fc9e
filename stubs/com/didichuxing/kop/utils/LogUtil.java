// Stand-in for the KOP gateway client SDK (not available): the logger the client writes its requests to.
package com.didichuxing.kop.utils;

public class LogUtil {

    public interface ILogger {
        void log(String tag, String msg);
    }

    private static volatile ILogger sLogger;

    /** Sets the logger. */
    public static void setLogger(ILogger logger) {
        sLogger = logger;
    }

    public static void log(String msg) {
        ILogger logger = sLogger;
        if (logger != null) {
            logger.log("KopClient", msg);
        }
    }
}
