/*
 * Caches one AndroidLogger per name in a concurrent map, so every getLogger call with the same
 * name returns the same object. Each logger formats its message, picks an Android priority from
 * the level, and adds a stack trace when it finds a throwable. It then writes with Log.println
 * under its name cut to 23 characters. getLogger does not depend on init2 having run.
 */
package com.didi.sdk.logging;

import android.content.Context;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out one logger per name. Loggers write to the Android log with the logger name as tag.
 */
public final class LoggerFactory {

    /**
     * Declared as a Map but created as a ConcurrentHashMap, which getLogger casts back to so it
     * can call putIfAbsent.
     */
    private static final Map<String, Logger> LOGGERS = new ConcurrentHashMap<>();
    private static volatile Context sContext;
    private static volatile LoggerConfig sConfig;

    private LoggerFactory() {
    }

    public static void init2(Context context, LoggerConfig config) {
        // The application context is stored instead of the one passed in, so an activity handed in
        // is not held here.
        sContext = context == null ? null : context.getApplicationContext();
        sConfig = config;
    }

    public static Logger getLogger(Class<?> clazz) {
        // Uses the simple class name, so classes with the same simple name in different packages
        // share one logger. A null class is keyed as "null".
        return getLogger(clazz == null ? "null" : clazz.getSimpleName());
    }

    public static Logger getLogger(String name) {
        // A null name is keyed as the text "null", the same key a null class gets.
        String key = name == null ? "null" : name;
        Logger logger = LOGGERS.get(key);
        // Checking with get first lets most calls skip creating a logger. If two threads race,
        // both build one, but putIfAbsent keeps the first and the other thread returns that one,
        // so callers still share a single instance.
        if (logger == null) {
            logger = new AndroidLogger(key);
            Logger old = ((ConcurrentHashMap<String, Logger>) LOGGERS).putIfAbsent(key, logger);
            if (old != null) {
                logger = old;
            }
        }
        return logger;
    }

    static final class AndroidLogger implements Logger {

        /**
         * Volatile so that a rename made by setName on one thread is seen by logging on another;
         * tag() reads the name on every call.
         */
        private volatile String name;
        private volatile HeaderType headerType;

        AndroidLogger(String name) {
            this.name = name;
        }

        /**
         * Example: a 30-character name is logged under its first 23 characters, while getName
         * still returns all 30.
         */
        private String tag() {
            // android log tags longer than 23 characters are refused on old systems
            return name.length() > 23 ? name.substring(0, 23) : name;
        }

        private static String format(String msg, Object... args) {
            // A null message logs as the text "null" rather than failing.
            if (msg == null) {
                return "null";
            }
            if (args == null || args.length == 0) {
                return msg;
            }
            // Uses the device's default locale, so "%.1f" with 1.5 prints "1,5" on locales that
            // use a decimal comma.
            try {
                return String.format(Locale.getDefault(), msg, args);
            } catch (Exception e) {
                // A pattern that doesn't match its arguments falls back to the raw message
                // followed by the arguments; "count %d" with "x" logs "count %d [x]".
                return msg + " " + Arrays.toString(args);
            }
        }

        private static Throwable lastThrowable(Object... args) {
            // Only the last argument is checked. With "failed %s" and (id, e), the text uses id
            // and e's stack trace is appended; a throwable in any other position only becomes part
            // of the formatted text.
            if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
                return (Throwable) args[args.length - 1];
            }
            return null;
        }

        private void log(Level level, String text, Throwable t) {
            int priority;
            // TRACE maps to VERBOSE, and the default branch covers ERROR.
            switch (level) {
                case TRACE:
                    priority = Log.VERBOSE;
                    break;
                case DEBUG:
                    priority = Log.DEBUG;
                    break;
                case INFO:
                    priority = Log.INFO;
                    break;
                case WARN:
                    priority = Log.WARN;
                    break;
                default:
                    priority = Log.ERROR;
                    break;
            }
            // The stack trace goes into the same log entry, after a newline.
            String line = t == null ? text : text + '\n' + Log.getStackTraceString(t);
            Log.println(priority, tag(), line);
        }

        private void logArgs(Level level, String msg, Object... args) {
            log(level, format(msg, args), lastThrowable(args));
        }

        private void event(Level level, String event, Map<?, ?> map) {
            // The map is printed with its toString, so "login" with {uid=7} logs "login {uid=7}";
            // a null map prints "null".
            log(level, event + " " + map, null);
        }

        private void event(Level level, String event, Object... args) {
            // Arguments are listed, not formatted into the event text: event "pay" with (3, "ok")
            // logs "pay [3, ok]".
            log(level, event + " " + Arrays.toString(args), lastThrowable(args));
        }

        @Override
        public HeaderType getHeaderType() {
            return headerType;
        }

        @Override
        public void setHeaderType(HeaderType headerType) {
            this.headerType = headerType;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public void setName(String name) {
            // A null name is ignored, so tag() never sees null. The cache key in LOGGERS is not
            // changed, so getLogger with the old name still returns this renamed logger.
            if (name != null) {
                this.name = name;
            }
        }

        @Override
        public boolean isTraceEnabled() {
            // These checks ask the system's log level for the shortened tag; log() never consults
            // them, so messages are written whatever they return.
            return Log.isLoggable(tag(), Log.VERBOSE);
        }

        @Override
        public boolean isDebugEnabled() {
            return Log.isLoggable(tag(), Log.DEBUG);
        }

        @Override
        public boolean isInfoEnabled() {
            return Log.isLoggable(tag(), Log.INFO);
        }

        @Override
        public boolean isWarnEnabled() {
            return Log.isLoggable(tag(), Log.WARN);
        }

        @Override
        public boolean isErrorEnabled() {
            return Log.isLoggable(tag(), Log.ERROR);
        }

        @Override
        public void trace(String msg, Throwable t) {
            // String.valueOf turns a null message into the text "null".
            log(Level.TRACE, String.valueOf(msg), t);
        }

        @Override
        public void trace(String msg, Object... args) {
            logArgs(Level.TRACE, msg, args);
        }

        @Override
        public void debug(String msg, Throwable t) {
            log(Level.DEBUG, String.valueOf(msg), t);
        }

        @Override
        public void debug(String msg, Object... args) {
            logArgs(Level.DEBUG, msg, args);
        }

        @Override
        public void info(String msg, Throwable t) {
            log(Level.INFO, String.valueOf(msg), t);
        }

        @Override
        public void info(String msg, Object... args) {
            logArgs(Level.INFO, msg, args);
        }

        @Override
        public void warn(String msg, Throwable t) {
            log(Level.WARN, String.valueOf(msg), t);
        }

        @Override
        public void warn(String msg, Object... args) {
            logArgs(Level.WARN, msg, args);
        }

        @Override
        public void error(String msg, Throwable t) {
            log(Level.ERROR, String.valueOf(msg), t);
        }

        @Override
        public void error(String msg, Object... args) {
            logArgs(Level.ERROR, msg, args);
        }

        @Override
        public void write(byte[] bytes) {
            if (bytes != null) {
                // Bytes are decoded as UTF-8 and logged at INFO; a null array writes nothing.
                log(Level.INFO, new String(bytes, StandardCharsets.UTF_8), null);
            }
        }

        @Override
        public void println(String msg) {
            log(Level.INFO, String.valueOf(msg), null);
        }

        @Override
        public void traceEvent(String event, Map<?, ?> map) {
            // The overload is chosen at compile time: a Map value comes here, while a map held in
            // an Object variable goes to the argument-list form and prints inside brackets.
            event(Level.TRACE, event, map);
        }

        @Override
        public void traceEvent(String event, Object... args) {
            event(Level.TRACE, event, args);
        }

        @Override
        public void debugEvent(String event, Map<?, ?> map) {
            event(Level.DEBUG, event, map);
        }

        @Override
        public void debugEvent(String event, Object... args) {
            event(Level.DEBUG, event, args);
        }

        @Override
        public void infoEvent(String event, Map<?, ?> map) {
            event(Level.INFO, event, map);
        }

        @Override
        public void infoEvent(String event, Object... args) {
            event(Level.INFO, event, args);
        }

        @Override
        public void warnEvent(String event, Map<?, ?> map) {
            event(Level.WARN, event, map);
        }

        @Override
        public void warnEvent(String event, Object... args) {
            event(Level.WARN, event, args);
        }

        @Override
        public void errorEvent(String event, Map<?, ?> map) {
            event(Level.ERROR, event, map);
        }

        @Override
        public void errorEvent(String event, Object... args) {
            event(Level.ERROR, event, args);
        }
    }
}
