/*
 * Turns the gateway's inner JSON text into a code and a device id, falling back to defaults
 * instead of throwing on null or malformed input.
 */
package com.didi.security.device.proto;

import org.json.JSONObject;

/**
 * Inner answer of the device-fingerprint gateway, {"code":100000,"deviceId":"..."}; unreadable
 * data leaves code 0.
 */
public class DeviceIdResponse {
    public int code;
    public String deviceId;

    public static DeviceIdResponse parse(String data) {
        DeviceIdResponse response = new DeviceIdResponse();
        if (data == null) {
            return response;
        }
        try {
            JSONObject json = new JSONObject(data);
            response.code = json.optInt("code");
            // The null fallback keeps deviceId null when the key is absent.
            response.deviceId = json.optString("deviceId", null);
        } catch (Exception ignored) {
            response.code = 0;
        }
        return response;
    }
}
