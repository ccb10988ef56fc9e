package com.didichuxing.carface.report;

import com.didichuxing.dfbasesdk.logupload2.IOnesdkLog;

/**
 * One car-face report event as it is sent (gson model): the event id and detail, the session and
 * the device and app it comes from.
 */
public class LogReportParams implements IOnesdkLog {
    public String eventId;
    public String eventDetail;
    public String sessionId;
    public String token;
    public String sdkVer;
    public String sdkVersion;
    public String clientOS;
    public String appVer;
    public String appVersion;
    public String model;
    public String userAgent;
    public String brand;
    public String cpu;
    public String appPac;
    public String pkgName;
}
