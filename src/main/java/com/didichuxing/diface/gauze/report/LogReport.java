/*
 * Process-wide entry point for event logging. A single instance is created lazily by the nested
 * holder class, and init gives it one DiFaceGauzeLogReport built from the config and immediately
 * sends the startup event. Every logging method funnels into logEventWithExtra or logEventJson,
 * and both need init to have run first.
 */
package com.didichuxing.diface.gauze.report;

import android.content.Context;
import android.util.Log;

import com.didichuxing.dfbasesdk.utils.CheckUtils;
import com.didichuxing.diface.gauze.DiFaceGauzeConfig;
import com.didichuxing.diface.gauze.http.HttpGauzeUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 日志收集
 * 一定要先用 init 初始化，然后使用 getInstance 来获取实例
 **/
public class LogReport
{
    public DiFaceGauzeLogReport reporter;

    public static final class Instance
    {
        /**
         * The JVM initialises the holder class on first access in getInstance, so the instance is
         * created once without explicit locking.
         */
        public static final LogReport instance;

        static {
            instance = new LogReport();
        }
    }

    public static LogReport getInstance()
    {
        return Instance.instance;
    }

    /**
     * Calling init again replaces the reporter with one built from the new config and sends
     * another startup event.
     */
    public void init(Context context, DiFaceGauzeConfig config)
    {
        reporter = new DiFaceGauzeLogReport(context, config.getBizCode(), config.getToken(), config.getSessionId(),
                config.getData(), HttpGauzeUtils.buildMaskReportUrl());
        reportStartup();
    }

    public void logEvent(String eventId)
    {
        logEventWithExtra(eventId, null, null);
    }

    public void logEvent(String eventId, Map<String, Object> eventMap)
    {
        logEventWithExtra(eventId, eventMap, null);
    }

    public void logEventWithExtra(String eventId, Map<String, Object> eventMap, Map<String, Object> extraMap)
    {
        // Before init the state check flags the missing reporter; if execution continues past it,
        // the event is dropped.
        CheckUtils.checkState(reporter != null, "logReporter==null!!!");
        if (reporter != null)
            reporter.logEventWithExtra(eventId, eventMap, extraMap);
    }

    public void logEventJson(String eventId, JSONObject eventJSON, JSONObject extraJSON)
    {
        CheckUtils.checkState(reporter != null, "logReporter==null!!!");
        if (reporter != null)
            reporter.logEventJson(eventId, eventJSON, extraJSON);
    }

    public final void reportStartup()
    {
        logEventWithExtra(LoggerConstant.eventCodeA, null, null);
    }

    /**
     * The code goes into the event detail, not the extra part.
     */
    public void logEventCode(String eventCode, int code)
    {
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        logEventWithExtra(eventCode, map, null);
    }

    /**
     * The message and stack trace go into the extra part under the keys desc and st, merged with
     * the config data. The event detail stays an empty object.
     */
    public void logException(Exception e)
    {
        HashMap<String, Object> map = new HashMap<>();
        map.put("desc", e.getMessage());
        map.put("st", Log.getStackTraceString(e));
        logEventWithExtra(LoggerConstant.exceptionCode, null, map);
    }

}
