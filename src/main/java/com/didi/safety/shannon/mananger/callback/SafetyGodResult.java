/*
 * Mutable result passed to SafetyGodShannonCallback: code starts at 100 until setCode changes it,
 * while message and data stay null until set.
 */
package com.didi.safety.shannon.mananger.callback;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public class SafetyGodResult {
    /**
     * Public fields, so callers may write them directly as well as through the setters.
     */
    public int code = 100;
    public String message;
    public JSONObject data;

    public int getCode() {
        return code;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    @Nullable
    public JSONObject getData() {
        return data;
    }
    public void setData(JSONObject data) {
        this.data = data;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public void setCode(int code) {
        this.code = code;
    }
}
