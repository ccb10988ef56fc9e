package com.didichuxing.diface.gauze.report;

import com.didichuxing.dfbasesdk.logupload2.IOnesdkLog;

/** One event of the mask-face check as its reporter sends it (gson model). */
public class LogReportParams implements IOnesdkLog {
    public String bizCode;
    public String sessionId;
    public String token;
    public String eventId;
    public String sdkVersion;
    public String appPac;
    public String pkgName;
    public String clientOS;
    public String appVersion;
    public String appVer;
    public String model;
    public String userAgent;
    public String ddfp;
    public String brand;
    public String cpu;
    /** The event's own fields, as JSON text. */
    public String eventDetail;
    /** The extra data of the check, as JSON text. */
    public String extra;
}
