/*
 * Reports cross-platform engine events to Omega under four event names: engine stages, performance
 * measurements, errors and page enter/exit. Each report starts from base(), which copies the
 * non-null config values and then any caller params into a new map. Fixed keys for the event are
 * added on top. Engine stages are paired through startTimes: trackStart records the time and
 * trackEnd removes it to compute the cost, while trackEngine takes a cost the caller measured.
 */
package com.didi.crossplatform.track;

import android.os.SystemClock;
import android.util.Pair;

import com.didi.crossplatform.track.model.EngineItem;
import com.didi.crossplatform.track.model.PerformanceItem;
import com.didi.crossplatform.track.model.PerformanceList;
import com.didi.crossplatform.track.model.TrackConfig;
import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 跨端引擎埋点: engine stages (tracked from start to end, the end event carrying the cost in ms),
 * performance measurements, errors and page visits, reported as Omega events that carry the
 * values of the {@link TrackConfig}. The config is read at every report.
 */
public class PTracker {

    static final String EVENT_ENGINE = "tech_cross_platform_engine";
    static final String EVENT_PERFORMANCE = "tech_cross_platform_performance";
    static final String EVENT_ERROR = "tech_cross_platform_error";
    static final String EVENT_PAGE = "tech_cross_platform_page";

    private final TrackConfig config;
    /**
     * Start times keyed by indicator: a second trackStart before the end replaces the first time,
     * and trackEnd removes the entry, so each start pairs with at most one end.
     */
    private final Map<EngineItem.CommonIndicator, Long> startTimes = new ConcurrentHashMap<>();

    public PTracker(TrackConfig config) {
        // Without a config an empty one is used, so reports then carry none of the config keys.
        this.config = config != null ? config : new TrackConfig();
    }

    /**
     * 指标开始
     */
    public void trackStart(EngineItem.CommonIndicator indicator) {
        trackStart(indicator, null);
    }

    /**
     * 指标开始, with extra params.
     */
    public void trackStart(EngineItem.CommonIndicator indicator, Map<String, Object> params) {
        // elapsedRealtime is monotonic, so the measured cost is not affected by wall-clock
        // changes.
        startTimes.put(indicator, SystemClock.elapsedRealtime());
        Map<String, Object> all = base(params);
        all.put("indicator", indicator.getValue());
        all.put("stage", "start");
        Omega.trackEvent(EVENT_ENGINE, all);
    }

    /**
     * 指标结束; the cost is the time since trackStart of the same indicator (0 without one).
     */
    public void trackEnd(EngineItem.CommonIndicator indicator, boolean success, String errorMsg) {
        trackEnd(indicator, success, errorMsg, 0, null);
    }

    /**
     * 指标结束, with an error code and extra params.
     */
    public void trackEnd(EngineItem.CommonIndicator indicator, boolean success, String errorMsg, int errorCode,
                         Map<String, Object> params) {
        Long start = startTimes.remove(indicator);
        // No matching start gives a cost of 0. For example, a start at elapsed time 1000 ms and an
        // end at 1350 ms report cost_time 350.
        reportEnd(indicator, success, errorMsg, errorCode, start == null ? 0 : SystemClock.elapsedRealtime() - start, params);
    }

    /**
     * A stage whose cost (ms) the caller measured.
     */
    public void trackEngine(EngineItem.CommonIndicator indicator, boolean success, String errorMsg, long costTime) {
        // Sent as the same end event as trackEnd, with error code 0 and no extra params;
        // startTimes is neither read nor changed.
        reportEnd(indicator, success, errorMsg, 0, costTime, null);
    }

    private void reportEnd(EngineItem.CommonIndicator indicator, boolean success, String errorMsg, int errorCode,
                           long cost, Map<String, Object> params) {
        Map<String, Object> all = base(params);
        all.put("indicator", indicator.getValue());
        all.put("stage", "end");
        // success goes out as 1 or 0, and a null message as an empty string, so every end event
        // has all six keys.
        all.put("success", success ? 1 : 0);
        all.put("error_code", errorCode);
        all.put("error_msg", errorMsg == null ? "" : errorMsg);
        all.put("cost_time", cost);
        Omega.trackEvent(EVENT_ENGINE, all);
    }

    /**
     * One measurement of a common indicator.
     */
    public void trackPerformance(PerformanceItem.CommonIndicator indicator, long value) {
        trackPerformance(indicator.toItem(value));
    }

    /**
     * One measurement.
     */
    public void trackPerformance(PerformanceItem item) {
        PerformanceList list = new PerformanceList();
        list.add(item);
        report(list);
    }

    /**
     * Several measurements of common indicators in one event.
     */
    public void trackPerformance(List<Pair<PerformanceItem.CommonIndicator, Object>> measurements) {
        PerformanceList list = new PerformanceList();
        for (Pair<PerformanceItem.CommonIndicator, Object> pair : measurements) {
            // Null pairs and pairs without an indicator are skipped; a null value is still turned
            // into an item. Even if nothing is left, a performance event with the base values is
            // sent.
            if (pair != null && pair.first != null) {
                list.add(pair.first.toItem(pair.second));
            }
        }
        report(list);
    }

    private void report(PerformanceList list) {
        Map<String, Object> all = base(null);
        // Measurements are added after the base values, so a measurement key equal to a config key
        // would replace it.
        all.putAll(list.toMeasurementMap());
        Omega.trackEvent(EVENT_PERFORMANCE, all);
    }

    /**
     * 错误上报
     */
    public void trackError(String errorType, String errorCode, String errorMsg, Map<String, Object> params) {
        Map<String, Object> all = base(params);
        all.put("error_type", errorType);
        all.put("error_code", errorCode);
        all.put("error_msg", errorMsg == null ? "" : errorMsg);
        Omega.trackEvent(EVENT_ERROR, all);
    }

    public void onPageEnter() {
        trackPage("enter");
    }

    public void onPageExit() {
        trackPage("exit");
    }

    private void trackPage(String action) {
        Map<String, Object> all = base(null);
        all.put("action", action);
        Omega.trackEvent(EVENT_PAGE, all);
    }

    private Map<String, Object> base(Map<String, Object> params) {
        Map<String, Object> all = new HashMap<>();
        put(all, "engine_name", config.engineName);
        put(all, "engine_version", config.engineVersion);
        put(all, "biz_name", config.bizName);
        put(all, "biz_channel", config.bizChannel);
        put(all, "biz_version", config.bizVersion);
        put(all, "module_id", config.moduleId);
        put(all, "module_version", config.moduleVersion);
        put(all, "sub_channel", config.subChannel);
        if (params != null) {
            // Caller params go in after the config values, so a param named like a config key,
            // such as "biz_name", replaces it. The fixed keys each report adds afterwards in turn
            // replace any param of the same name.
            all.putAll(params);
        }
        return all;
    }

    private static void put(Map<String, Object> map, String key, String value) {
        // Null config values are left out of the event rather than sent as null.
        if (value != null) {
            map.put(key, value);
        }
    }
}
