package com.didi.security.uuid.newtoken;

import org.json.JSONObject;

/**
 * Answer of the device-token requests: the HTTP status, the gateway's apiCode and the token of
 * {"apiCode":100000,"data":{"token":"..."}}. A missing or unreadable body leaves apiCode 0.
 */
public class DeviceTokenResponse2 {
    public int httpCode;
    public int apiCode;
    public String token;

    public static DeviceTokenResponse2 parse(int httpCode, String body) {
        DeviceTokenResponse2 response = new DeviceTokenResponse2();
        response.httpCode = httpCode;
        if (body == null || body.isEmpty()) {
            return response;
        }
        try {
            JSONObject json = new JSONObject(body);
            response.apiCode = json.optInt("apiCode");
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                response.token = data.optString("token", null);
            }
        } catch (Exception ignored) {
            response.apiCode = 0;
        }
        return response;
    }
}
