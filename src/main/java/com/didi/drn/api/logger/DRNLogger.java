/*
 * Declares a single sink that receives non-null log message strings.
 */
package com.didi.drn.api.logger;

import org.jetbrains.annotations.NotNull;

/**
 * 日志
 */
public interface DRNLogger {
    void log(@NotNull String msg);
}
