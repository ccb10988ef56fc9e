/*
 * Builds one serializable SDK log record: the constructor fills the identifiers and fixed
 * defaults, and chained setters overwrite the display name, numeric session id, log text with its
 * type and subtype, or trace id.
 */
package com.didichuxing.mlcp.drtc.models;

import java.io.Serializable;
import java.util.Date;

public class LogModel implements Serializable {
    private String app_id;
    private String sdk_traceid;
    /**
     * Never reassigned, unlike display, which starts with the same text but has a setter.
     */
    private String sdk_type = "DRTCAndroid";
    private String session_id;

    private String log_ctx;

    private long timestamp = 0;

    private String network_type;
    private int session_id_j;

    private int type;

    private String display;

    private int subtype;

    private String sdk_version;

    public LogModel(String app_id, String session_id, String sdk_traceid){
        this.app_id = app_id;
        this.sdk_traceid = sdk_traceid;

        display = "DRTCAndroid";
        sdk_version = "0.0.0.3.7.7.5";
        this.session_id = session_id;
        // Records the creation time in milliseconds since the epoch; no setter changes it later.
        timestamp = (new Date()).getTime();
        network_type = "4G";
        session_id_j = 0;
        type = 0;
        subtype = 0;
    }

    public static LogModel create(String app_id, String session_id, String sdk_traceid) {
        return new LogModel(app_id, session_id, sdk_traceid);
    }

    public LogModel setDisplay(String display) {
        this.display = display;
        return this;
    }

    public LogModel setSessionIdJ(int session_id_j) {
        this.session_id_j = session_id_j;
        return this;
    }

    /**
     * Sets the text, type and subtype together, so a caller changing one must pass all three.
     */
    public LogModel setLogInfo(String log_ctx, int type, int subtype) {
        this.log_ctx = log_ctx;
        this.type = type;
        this.subtype = subtype;
        return this;
    }

    public LogModel setSdkTraceId(String sdk_traceid) {
        this.sdk_traceid = sdk_traceid;
        return this;
    }

}
