/*
 * Builds the parameter map for a report request: the common parameters, api_version 1.0.3, the
 * passenger and user ids, and the request scene and channel fields.
 */
package com.sdk.poibase;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

public class PoiReportParam extends CommonParam {
    public String passengerId;
    public String requestScene;
    public String channelId;
    public String channelStatus;

    public Map<String, Object> buildParams(Context context) {
        Map<String, Object> params = getCommonParams(context);
        params.put("api_version", "1.0.3");
        params.put("passenger_id", this.passengerId);
        // Uses the same fallback as the delete parameters: userId if set, else passengerId, else
        // no user_id key.
        if (!TextUtils.isEmpty(this.userId)) {
            params.put("user_id", this.userId);
        } else if (!TextUtils.isEmpty(this.passengerId)) {
            params.put("user_id", this.passengerId);
        }

        params.put("request_scene", requestScene);
        params.put("channel_id", channelId);
        params.put("channel_status", channelStatus);

        return params;
    }
}
