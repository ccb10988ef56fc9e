package com.didi.dqrutil.analysis;

import java.util.Map;

/**
 * Receives the scan-process analysis events AnalysisManager reports.
 */
public interface AnalysisInter {
    void onEvent(String eventId, Map<String, Object> params);
}
