package com.didichuxing.dfbasesdk.utils;

import java.util.HashMap;
import java.util.Map;

/** Status values recorded during one verification process. */
public class ProcessStatus {
    private static final ProcessStatus INSTANCE = new ProcessStatus();
    private final Map<String, Object> values = new HashMap<>();

    public static ProcessStatus getInstance() {
        return INSTANCE;
    }

    public synchronized void reset() {
        values.clear();
    }

    /** True while a verification process has recorded status values. */
    public synchronized boolean isInProcess() {
        return !values.isEmpty();
    }
}
