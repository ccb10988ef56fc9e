/*
 * Holds one process-wide CarFaceLogReport behind a lazily created singleton and routes logging
 * calls to it. init must run first: it builds the reporter from the session parameters and
 * immediately sends event "1". Before that, log calls only run the state check and send nothing,
 * and the setters do nothing.
 */
package com.didichuxing.carface.report;

import android.content.Context;
import android.util.Log;

import com.didichuxing.carface.DiCarFaceParameters;
import com.didichuxing.carface.http.HttpUtils;
import com.didichuxing.dfbasesdk.utils.CheckUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LogReport {
    public CarFaceLogReport reporter;

    public static final class Instance {
        /**
         * The holder class is loaded on the first getInstance call, so the instance is created
         * lazily under the JVM's class-initialisation guarantees.
         */
        public static final LogReport INSTANCE = new LogReport();
    }

    public static LogReport getInstance() {
        return LogReport.Instance.INSTANCE;
    }

    public void init(Context context, DiCarFaceParameters params) {
        // Each call replaces any earlier reporter, so later events carry the new token and
        // session.
        reporter = new CarFaceLogReport(context, params.getToken(),
                params.getSessionId(), params.getUserId(), HttpUtils.getReportUrl());
        reportStart();
    }

    public void log(String eventId) {
        logInternal(eventId, null, null);
    }

    public void log(String eventId, Map<String, Object> data) {
        logInternal(eventId, data, null);
    }

    public void logInternal(String eventId, Map<String, Object> data, Map<String, Object> extra) {
        CheckUtils.checkState(this.reporter != null, "logReporter==null!!!");
        if (this.reporter != null) {
            reporter.logEventWithDetail(eventId, data, extra);
        }
    }

    public void logJson(String eventId, JSONObject data, JSONObject extra) {
        CheckUtils.checkState(this.reporter != null, "logReporter==null!!!");
        if (this.reporter != null) {
            reporter.logEventWithJson(eventId, data, extra);
        }
    }

    public final void reportStart() {
        logInternal("1", null, null);
    }

    public void logWithMap(String eventId, Map<String, Object> params) {
        // Unlike log(eventId), which passes null and gets the "{}" fallback, a null map here is
        // swapped for an empty one that GsonUtils serialises.
        if (params == null) {
            params = new HashMap<>();
        }
        logInternal(eventId, params, null);
    }

    public void logException(Exception e) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("desc", e.getMessage());
        params.put("st", Log.getStackTraceString(e));
        // Event -110. The message and stack trace are sent as the event detail.
        logInternal("-110", params, null);
    }

    /**
     * Before init the reporter is null, so the flag is silently not stored.
     */
    public void setWsgCollect(boolean enabled) {
        if (reporter != null) {
            reporter.setWsgCollectEnabled(enabled);
        }
    }

    public void setDigitalEnabled(boolean enabled) {
        if (reporter != null) {
            reporter.setDigitalReportEnabled(enabled);
        }
    }
}
