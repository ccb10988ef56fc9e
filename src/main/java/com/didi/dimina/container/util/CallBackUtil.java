/*
 * Every overload ends in one of two methods, onSuccess(JSONObject, CallbackFunction) or the
 * four-argument onFail. Each of these copies the data, adds its flags and hands the result to the
 * callback. Failures without an explicit code get -1.
 */
package com.didi.dimina.container.util;

import com.didi.dimina.container.bridge.base.CallbackFunction;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Sends a bridge result to JS: one JSON object with "success" (and "errMsg"/"errCode" on failure)
 * next to the result's own fields.
 */
public class CallBackUtil {

    /**
     * Deep copy by serialising and reparsing, so the caller's object is never changed by the puts
     * below. Null data gives an empty object.
     */
    private static JSONObject copy(JSONObject data) {
        if (data == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(data.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * A null callback drops the result without any error.
     */
    private static void send(CallbackFunction callback, JSONObject result) {
        if (callback != null) {
            callback.onCallBack(result);
        }
    }

    public static void onSuccess(JSONObject data, CallbackFunction callback) {
        JSONObject result = copy(data);
        JSONUtil.putBoolean(result, "success", true);
        send(callback, result);
    }

    public static void onSuccess(Map<?, ?> data, CallbackFunction callback) {
        onSuccess(data == null ? null : new JSONObject(data), callback);
    }

    /** success carrying a status code (and a message when given) next to the data */
    public static void onSuccess(JSONObject data, CallbackFunction callback, int status, String msg) {
        // The status and message are set on a copy, and onSuccess copies that once more before
        // adding success.
        JSONObject result = copy(data);
        JSONUtil.put(result, "status", status);
        if (msg != null) {
            JSONUtil.putObject(result, "msg", msg);
        }
        onSuccess(result, callback);
    }

    public static void onFail(String errMsg, CallbackFunction callback) { onFail(null, errMsg, -1, callback); }

    public static void onFail(JSONObject data, String errMsg, int errCode, CallbackFunction callback) {
        JSONObject result = copy(data);
        JSONUtil.putBoolean(result, "success", false);
        JSONUtil.putObject(result, "errMsg", errMsg == null ? "" : errMsg);
        // An errCode already present in the data wins over the argument. Data {"errCode":3} with
        // errCode -1 sends 3.
        if (!result.has("errCode")) {
            JSONUtil.put(result, "errCode", errCode);
        }
        send(callback, result);
    }

    /** success */
    public static void invokeCallback(JSONObject data, CallbackFunction callback) { onSuccess(data, callback); }
    public static void onSuccess(CallbackFunction callback) { onSuccess((JSONObject) null, callback); }

    /** failure */
    public static void onFail(JSONObject data, String errMsg, CallbackFunction callback) { onFail(data, errMsg, -1, callback); }

    /**
     * Keys of extra overwrite same-named keys of data. errMsg and success are then set on top. If
     * extra holds errCode, it also beats the errCode argument through the has() check in onFail.
     */
    public static void onFail(JSONObject data, String errMsg, CallbackFunction callback, int errCode, JSONObject extra) {
        JSONObject merged = copy(data);
        if (extra != null) {
            java.util.Iterator<String> keys = extra.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONUtil.putObject(merged, key, extra.opt(key));
            }
        }
        onFail(merged, errMsg, errCode, callback);
    }
}
