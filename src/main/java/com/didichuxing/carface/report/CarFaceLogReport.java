/*
 * Builds and sends analytics events for a face-capture session. The constructor captures session
 * identity plus device, OS and app details once. buildParams copies them into a fresh
 * LogReportParams for each event, and each log method fills in the event detail before send hands
 * it to CfReportHelper. The event detail is always a JSON string, with "{}" when none is given.
 * The two setters only forward switches to the helper, which owns the choice of endpoint.
 */
package com.didichuxing.carface.report;

import android.content.Context;

import com.didichuxing.dfbasesdk.utils.GsonUtils;
import com.didichuxing.dfbasesdk.utils.SystemUtils;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CarFaceLogReport {
    public final String sessionId;
    public final String userId;
    public final String reportUrl;
    public final String cpuInfo;
    public String token;
    public final Context appContext;
    public final CfReportHelper reportHelper;
    public String deviceModel;
    public String osVersion;
    public String appVersion;
    public String userAgent;

    public CarFaceLogReport(Context context, String token, String sessionId, String userId, String reportUrl) {
        // The application context is kept instead of the caller's, so a short-lived component
        // passed in is not held for the lifetime of this reporter.
        this.appContext = context.getApplicationContext();
        this.token = token;
        this.sessionId = sessionId;
        this.userId = userId;
        this.reportUrl = reportUrl;
        this.cpuInfo = SystemUtils.getCpuInfo();
        this.reportHelper = new CfReportHelper(appContext);

        // If any lookup throws, the fields after it stay null and the reporter is still usable, so
        // events then carry null for those values. For OS 13, package com.example.app and version
        // 2.1, userAgent becomes "Android/13 com.example.app/2.1".
        try {
            this.deviceModel = WsgSecInfo.getModel(context);
            this.osVersion = "Android " + WsgSecInfo.osVersion(context);
            this.appVersion = WsgSecInfo.appVersionName(context);
            this.userAgent = String.format("Android/%s %s/%s",
                    WsgSecInfo.osVersion(context),
                    WsgSecInfo.packageName(context),
                    this.appVersion);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once per event, so the current token and brand are read each time. sdkVer/sdkVersion
     * and appVer/appVersion are filled with identical values.
     */
    public final LogReportParams buildParams(String eventId) {
        LogReportParams params = new LogReportParams();
        params.sessionId = sessionId;
        params.token = token;
        params.eventId = eventId;
        params.sdkVer = "1.3.8.26";
        params.sdkVersion = params.sdkVer;
        params.clientOS = osVersion;
        params.appVer = appVersion;
        params.appVersion = appVersion;
        params.model = deviceModel;
        params.userAgent = userAgent;
        params.brand = WsgSecInfo.brand();
        params.cpu = cpuInfo;
        return params;
    }

    public void logEvent(String eventId) {
        logEvent(eventId, null);
    }

    public void logEvent(String eventId, Map<String, Object> param) {
        logEventWithDetail(eventId, param, null);
    }

    public void logEventWithDetail(String eventId, Map<String, Object> eventDetail, Map<String, Object> requestParams) {
        LogReportParams logReportParams = buildParams(eventId);
        if (eventDetail != null) {
            logReportParams.eventDetail = GsonUtils.toJson(eventDetail);
        } else {
            logReportParams.eventDetail = "{}";
        }
        send(logReportParams);
    }

    public void logEventWithJson(String eventId, JSONObject eventDetail, JSONObject requestParams) {
        LogReportParams logReportParams = buildParams(eventId);
        if (eventDetail != null) {
            logReportParams.eventDetail = eventDetail.toString();
        } else {
            logReportParams.eventDetail = "{}";
        }
        send(logReportParams);
    }

    /**
     * For code 5 the detail map is {"code": 5}, which logEventWithDetail serialises to JSON.
     */
    public void logCode(String eventId, int code) {
        HashMap<String, Object> detail = new HashMap<>();
        detail.put("code", code);
        logEvent(eventId, detail);
    }

    public final void send(LogReportParams params) {
        if (reportHelper != null) {
            reportHelper.report(params);
        }
    }

    public void setWsgCollectEnabled(boolean enabled) {
        if (reportHelper != null) {
            reportHelper.setWsgCollect(enabled);
        }
    }

    public void setDigitalReportEnabled(boolean enabled) {
        if (reportHelper != null) {
            reportHelper.setDigitalEnabled(enabled);
        }
    }
}
