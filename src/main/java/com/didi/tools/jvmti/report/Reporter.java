/*
 * Callback receiving an event key together with its parameter map.
 */
package com.didi.tools.jvmti.report;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface Reporter {
    void report(@NotNull String key, @NotNull Map<String, ?> paramMap);
}
