/*
 * Builds and sends analytics events for a face-check session. The constructor gathers fixed device
 * and app data once. buildParams copies that data, plus the event code of each call, into a
 * LogReportParams. The logEvent variants then fill in the event detail and the extra JSON before
 * send passes the result to the LogReporter2 created for the given domain. sessionId is read on
 * each buildParams call, so setSessionId affects only events built after it.
 */
package com.didichuxing.diface.gauze.report;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.sdk.util.SystemUtil;
import com.didichuxing.dfbasesdk.logupload2.LogReporter2;
import com.didichuxing.dfbasesdk.utils.GsonUtils;
import com.didichuxing.diface.utils.SystemUtils;
import com.didichuxing.sdk.alphaface.core.AlphaFaceFacade;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DiFaceGauzeLogReport
{
    public final LogReporter2 logReporter;

    public final Context appContext;

    public final String     bizCode;

    public final String     token;

    /**
     * Non-final so that setSessionId can replace it; each event takes the value current at the
     * time it is built.
     */
    public       String     sessionId;

    /**
     * JSON text attached as the extra of every event; the logEvent variants merge per-call extras
     * into it when it is non-empty.
     */
    public final String     extraData;

    public final String     cpuInfo;

    public String sdkId;

    public String appVersion;

    public String deviceModel;

    public String userAgent;

    public String clientOS;

    public String ddfp;


    public DiFaceGauzeLogReport(Context appContext,
                          String bizCode,
                          String token,
                          String sessionId,
                          String extraData,
                          String domain)
    {
        // The application context is stored instead of the given one, so an Activity passed in is
        // not kept alive by this reporter.
        this.appContext = appContext.getApplicationContext();
        this.bizCode = bizCode;
        this.token = token;
        this.sessionId = sessionId;
        this.extraData = extraData;
        logReporter = new LogReporter2(domain);
        logReporter.setReportUrl(domain, false);
        cpuInfo = SystemUtils.getCpuInfo();
        // Device fields are filled in order inside one try; if a call throws, that field and the
        // ones after it stay null and go out as null in every event, but construction still
        // succeeds.
        try
        {
            deviceModel = WsgSecInfo.model();
            sdkId = AlphaFaceFacade.getInstance().getConfig().getSdkId();
            clientOS = "Android " + WsgSecInfo.osVersion(appContext);
            appVersion = WsgSecInfo.appVersionName(appContext);
            userAgent = String.format("Android/%s %s/%s",
                    WsgSecInfo.osVersion(appContext),
                    WsgSecInfo.packageName(appContext),
                    appVersion);
            ddfp = SystemUtil.getIMEI(appContext);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @NonNull
    public final LogReportParams buildParams(String eventCode)
    {
        LogReportParams params = new LogReportParams();
        params.bizCode = bizCode;
        params.sessionId = sessionId;
        params.token = token;
        params.eventId = eventCode;
        // Fixed SDK version string sent with every event.
        params.sdkVersion = "8.1.34.7";

        String pkgName =
                appContext != null ? WsgSecInfo.packageName(appContext) : null;
        // The same package name is written to both appPac and pkgName.
        params.appPac = pkgName;
        params.pkgName = pkgName;

        params.clientOS = clientOS;
        
        // appVersion and appVer carry the same value.
        params.appVersion = params.appVer = appVersion;
        params.model = deviceModel;
        params.userAgent = userAgent;
        params.ddfp = ddfp;
        // Brand is read again on every call, unlike the other device fields that were cached in
        // the constructor.
        params.brand = WsgSecInfo.brand();
        params.cpu = cpuInfo;
        return params;
    }

    public void logEvent(String eventId)
    {
        logEvent(eventId, null);
    }

    public void logEvent(String eventId, Map<String, Object> eventMap)
    {
         logEventWithExtra(eventId, eventMap, null);
    }

    /**
     * How extra is derived: with no extraMap, extraData is passed through unchanged (it may be
     * null). With an extraMap and a non-empty extraData, extraData is parsed and the map's entries
     * are put into it, replacing equal keys. With an extraMap and an empty extraData, the map
     * alone is serialized. Example: extraData {"a":1} and extraMap {b=2} give {"a":1,"b":2}.
     */
    public void logEventWithExtra(String eventId, Map<String, Object> eventMap, Map<String, Object> extraMap)
    {
        LogReportParams params = buildParams(eventId);
        if (eventMap != null)
        {
            params.eventDetail = GsonUtils.toJson(eventMap);
        }
        else
        {
            // A null map yields an empty JSON object, so eventDetail is never null.
            params.eventDetail = "{}";
        }
        if (extraMap != null)
        {
            if (!TextUtils.isEmpty(extraData))
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(extraData);
                    for (Map.Entry<String, Object> entry : extraMap.entrySet())
                    {
                        jsonObject.put(entry.getKey(), entry.getValue());
                    }
                    params.extra = jsonObject.toString();
                }
                catch (JSONException e)
                {
                    // If extraData does not parse as a JSON object, extra is left unset and the
                    // event is still sent.
                    e.printStackTrace();
                }
            }
            else
            {
                params.extra = GsonUtils.toJson(extraMap);
            }
        } else {
            params.extra = extraData;
        }
        send(params);
    }

    /**
     * Same extra-merging rules as logEventWithExtra, but it takes JSONObject inputs; each key of
     * extraJSON is copied with opt, replacing equal keys in extraData.
     */
    public void logEventJson(String eventId, JSONObject eventJSON, JSONObject extraJSON)
    {
        LogReportParams params = buildParams(eventId);
        if (eventJSON != null)
        {
            params.eventDetail = eventJSON.toString();
        }
        else
        {
            params.eventDetail = "{}";
        }
        if (extraJSON != null)
        {
            if (!TextUtils.isEmpty(extraData))
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(extraData);
                    Iterator<String> keys = extraJSON.keys();
                    while (keys.hasNext())
                    {
                        String key = keys.next();
                        jsonObject.put(key, extraJSON.opt(key));
                    }
                    params.extra = jsonObject.toString();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                params.extra = extraJSON.toString();
            }
        } else {
            params.extra = extraData;
        }
        send(params);
    }

    /**
     * Sends {"code": code} as the event detail with no extra map, so extra becomes extraData
     * unchanged.
     */
    public void logEventCode(String eventId, int code)
    {
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        logEvent(eventId, map);
    }

    public final void send(LogReportParams params)
    {
        if (logReporter != null)
            logReporter.report(params);
    }

    public void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }
}
