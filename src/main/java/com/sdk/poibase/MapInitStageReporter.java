package com.sdk.poibase;

import android.os.SystemClock;

import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Records when the home map reaches each start-up stage (once per stage per process) and reports
 * each stage with the time since the first stage recorded.
 */
public class MapInitStageReporter {
    private static final MapInitStageReporter INSTANCE = new MapInitStageReporter();
    private final Map<Integer, Long> stageTimes = new LinkedHashMap<>();
    private long firstStageTime = -1;

    public static MapInitStageReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void reportStage(int stage) {
        if (stageTimes.containsKey(stage)) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (firstStageTime < 0) {
            firstStageTime = now;
        }
        stageTimes.put(stage, now);
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("stage", stage);
        attrs.put("cost", now - firstStageTime);
        Omega.trackEvent("map_init_stage", attrs);
    }
}
