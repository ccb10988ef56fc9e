/*
 * Declares the logging methods that callers use, some taking a tag and a message and some a
 * message alone. NoneLogService implements every one of them as an empty body, so all output is
 * discarded.
 */
package com.didi.dimina.container.service;

/**
 * 日志服务
 */
public interface LogService {

    void w(String tag, String msg);

    /**
     * The untagged variants (logVerbose, logTrace, logDebug and logError) take only a message.
     */
    void logVerbose(String msg);

    void logTrace(String msg);

    void i(String tag, String msg);

    void d(String tag, String msg);

    /**
     * 无标签调试打印
     * @param msg
     */
    void logDebug(String msg);

    void e(String tag, String msg);

    /**
     * 无标签错误打印
     * @param msg
     */
    void logError(String msg);

    void logNotice(String tag, String msg);

    void logWarning(String tag, String msg);

    void logMessage(String tag, String msg);

    void logFatal(String tag, String msg);


    /**
     * 不输出任何日志的实现
     */
    class NoneLogService implements LogService {
        /**
         * Every override is empty, so nothing is written. Callers still evaluate their arguments,
         * including any string building.
         */
        @Override
        public void w(String tag, String msg) {}
        @Override
        public void logVerbose(String msg) {}
        @Override
        public void i(String tag, String msg) {}
        @Override
        public void logTrace(String msg) {}
        @Override
        public void d(String tag, String msg) {}
        @Override
        public void e(String tag, String msg) {}
        @Override
        public void logNotice(String tag, String msg) {}
        @Override
        public void logWarning(String tag, String msg) {}
        @Override
        public void logFatal(String tag, String msg) {}
        @Override
        public void logDebug(String msg) {}
        @Override
        public void logError(String msg) {}
        @Override
        public void logMessage(String tag, String msg) {}
    }
}
