// Stand-in for the script engine's (Hummer) per-namespace settings and their builder.
package com.didi.hummer;

import com.didi.hummer.core.exception.ExceptionCallback;
import com.didi.hummer.trace.DefaultTrackerAdapter;

public class HummerConfig {

    private final String namespace;
    private final DefaultTrackerAdapter trackerAdapter;
    private final ExceptionCallback exceptionCallback;

    private HummerConfig(Builder builder) {
        namespace = builder.namespace;
        trackerAdapter = builder.trackerAdapter;
        exceptionCallback = builder.exceptionCallback;
    }

    public String getNamespace() {
        return namespace;
    }

    public DefaultTrackerAdapter getTrackerAdapter() {
        return trackerAdapter;
    }

    public ExceptionCallback getExceptionCallback() {
        return exceptionCallback;
    }

    public static class Builder {
        private String namespace;
        private DefaultTrackerAdapter trackerAdapter;
        private ExceptionCallback exceptionCallback;

        /** The namespace. */
        public Builder B(String namespace) {
            this.namespace = namespace;
            return this;
        }

        /** The tracker. */
        public Builder H(DefaultTrackerAdapter adapter) {
            this.trackerAdapter = adapter;
            return this;
        }

        /** The script exception callback. */
        public Builder v(ExceptionCallback callback) {
            this.exceptionCallback = callback;
            return this;
        }

        /** Builds the settings. */
        public HummerConfig r() {
            return new HummerConfig(this);
        }
    }
}
