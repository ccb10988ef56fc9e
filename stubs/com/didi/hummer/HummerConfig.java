// Stand-in for the script engine's (Hummer) per-namespace settings and their builder.
package com.didi.hummer;

import com.didi.hummer.core.exception.ExceptionCallback;
import com.didi.hummer.tools.JSLogger;
import com.didi.hummer.trace.DefaultTrackerAdapter;

/**
 * Holds the namespace, tracker, exception callback and script logger set on the builder; build()
 * copies all four into final fields, so later builder changes don't reach a config already built.
 */
public class HummerConfig {

    private final String namespace;
    private final DefaultTrackerAdapter trackerAdapter;
    private final ExceptionCallback exceptionCallback;
    private final JSLogger.Logger jsLogger;

    private HummerConfig(Builder builder) {
        namespace = builder.namespace;
        trackerAdapter = builder.trackerAdapter;
        exceptionCallback = builder.exceptionCallback;
        jsLogger = builder.jsLogger;
    }

    public String getNamespace() {
        return namespace;
    }

    public DefaultTrackerAdapter getTrackerAdapter() {
        return trackerAdapter;
    }

    public JSLogger.Logger getJsLogger() {
        return jsLogger;
    }

    public ExceptionCallback getExceptionCallback() {
        return exceptionCallback;
    }

    public static class Builder {
        private String namespace;
        private DefaultTrackerAdapter trackerAdapter;
        private ExceptionCallback exceptionCallback;
        private JSLogger.Logger jsLogger;

        /** Where script console output goes. */
        public Builder setJSLogger(JSLogger.Logger logger) {
            this.jsLogger = logger;
            return this;
        }

        /** The namespace. */
        public Builder setNamespace(String namespace) {
            this.namespace = namespace;
            return this;
        }

        /** The tracker. */
        public Builder setTrackerAdapter(DefaultTrackerAdapter adapter) {
            this.trackerAdapter = adapter;
            return this;
        }

        /** The script exception callback. */
        public Builder setExceptionCallback(ExceptionCallback callback) {
            this.exceptionCallback = callback;
            return this;
        }

        /** Builds the settings. */
        public HummerConfig build() {
            return new HummerConfig(this);
        }
    }
}
