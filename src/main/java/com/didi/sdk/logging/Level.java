package com.didi.sdk.logging;

/**
 * Log levels, lowest first.
 */
public enum Level {
    TRACE, DEBUG, INFO, WARN, ERROR
}
