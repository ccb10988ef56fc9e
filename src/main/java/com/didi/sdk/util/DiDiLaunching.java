package com.didi.sdk.util;

import android.os.SystemClock;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Times the steps of app start-up: each logEnd logs how long the matching logStart was ago.
 */
public final class DiDiLaunching {

    private static final DiDiLaunching INSTANCE = new DiDiLaunching();

    private final Logger mLogger = LoggerFactory.getLogger("DiDiLaunching");
    private final Map<String, Long> mStarts = new HashMap<>();

    private DiDiLaunching() {
    }

    public static DiDiLaunching getInstance() {
        return INSTANCE;
    }

    private static String key(String process, String cls, String step) {
        return process + "|" + cls + "|" + step;
    }

    public synchronized void logStart(String process, String cls, String step) {
        mStarts.put(key(process, cls, step), SystemClock.elapsedRealtime());
    }

    /** Logs the step's duration in ms; -1 when it was never started. */
    public synchronized long logEnd(String process, String cls, String step) {
        Long start = mStarts.remove(key(process, cls, step));
        long cost = start == null ? -1 : SystemClock.elapsedRealtime() - start;
        mLogger.info("[%s] %s.%s cost %d ms", process, cls, step, cost);
        return cost;
    }
}
