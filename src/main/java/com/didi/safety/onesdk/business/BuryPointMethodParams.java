package com.didi.safety.onesdk.business;

import org.json.JSONObject;

/** What the compare request's traces record of one request. */
public class BuryPointMethodParams {
    public int code;
    public String message;
    /** The answer's data object as text. */
    public String data;
    public JSONObject result;
    public long requestTime;
    public long responseTime;
}
