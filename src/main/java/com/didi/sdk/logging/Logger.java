/*
 * A logging contract: leveled messages take either a throwable or format arguments, raw bytes and
 * plain lines can be written directly, and named events carry either a map or an argument list.
 * LoggerFactory hands out the implementation, one per name, with level checks based on the Android
 * log.
 */
package com.didi.sdk.logging;

import java.util.Map;

/**
 * A named logger. Messages with arguments are format strings ("%s").
 */
public interface Logger {

    HeaderType getHeaderType();

    void setHeaderType(HeaderType headerType);

    String getName();

    void setName(String name);

    boolean isTraceEnabled();

    boolean isDebugEnabled();

    boolean isInfoEnabled();

    boolean isWarnEnabled();

    boolean isErrorEnabled();

    /**
     * When the second argument is a single Throwable, Java picks this overload over the varargs
     * one because it is more specific, so trace("x", e) goes here.
     */
    void trace(String msg, Throwable t);

    void trace(String msg, Object... args);

    void debug(String msg, Throwable t);

    void debug(String msg, Object... args);

    void info(String msg, Throwable t);

    void info(String msg, Object... args);

    void warn(String msg, Throwable t);

    void warn(String msg, Object... args);

    void error(String msg, Throwable t);

    void error(String msg, Object... args);

    void write(byte[] bytes);

    void println(String msg);

    void traceEvent(String event, Map<?, ?> map);

    void traceEvent(String event, Object... args);

    void debugEvent(String event, Map<?, ?> map);

    void debugEvent(String event, Object... args);

    void infoEvent(String event, Map<?, ?> map);

    void infoEvent(String event, Object... args);

    void warnEvent(String event, Map<?, ?> map);

    void warnEvent(String event, Object... args);

    void errorEvent(String event, Map<?, ?> map);

    void errorEvent(String event, Object... args);
}
