package com.didichuxing.diface.logger;

import com.didichuxing.dfbasesdk.logupload2.IOnesdkLog;

import java.util.Map;

/** One event of the face check as the report helper sends it (gson model). */
public class LogParam implements IOnesdkLog {
    public String eventId;
    public String sessionId;
    public String token;
    public int bizCode;
    public String appPac;
    public String pkgName;
    public String appVersion;
    public String preId;
    public long timestamp;
    public Map<String, Object> eventDetail;
}
