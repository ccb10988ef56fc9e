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
    /** When the request was sent and answered, as the eID traces name them (the same two times). */
    public long startTime;
    public long endTime;

    public BuryPointMethodParams code(int code) {
        this.code = code;
        return this;
    }

    public BuryPointMethodParams message(String message) {
        this.message = message;
        return this;
    }

    public BuryPointMethodParams startTime(long startTime) {
        this.startTime = startTime;
        this.requestTime = startTime;
        return this;
    }

    public BuryPointMethodParams endTime(long endTime) {
        this.endTime = endTime;
        this.responseTime = endTime;
        return this;
    }

    /** The message, as the eID traces name it. */
    public BuryPointMethodParams detail(String detail) {
        this.message = detail;
        return this;
    }

    public BuryPointMethodParams result(JSONObject result) {
        this.result = result;
        return this;
    }
}
