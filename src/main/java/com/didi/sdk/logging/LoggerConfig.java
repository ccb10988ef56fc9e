/*
 * An empty settings object. build returns a new LoggerConfig with nothing set, and since both
 * constructors are hidden, newBuilder is the way to get one.
 */
package com.didi.sdk.logging;

/**
 * Settings handed to {@link LoggerFactory#init2}.
 */
public final class LoggerConfig {

    private LoggerConfig() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        Builder() {
        }

        public LoggerConfig build() {
            return new LoggerConfig();
        }
    }
}
