/*
 * Builds the request parameters for a better-departure status query, starting from the shared
 * common parameters and adding order, user, caller, key and product values to that map. Callers
 * fill the public fields first, then call toParamMap.
 */
package com.sdk.poibase.model;

import android.content.Context;
import android.text.TextUtils;

import com.didichuxing.security.safecollector.WsgSecInfo;
import com.sdk.poibase.CommonParam;

import java.util.Map;

public class NewBetterDepartureStatus extends CommonParam{

    // orderId
    public String orderId;
    public int sourceType;
    public String platform;
    // appVersion
    public String appVersion;
    // callerId
    public String callerId;
    // userId
    public String userId;
    // AccessKeyId
    public String accessKeyId;
    // AccessKey
    public String accessKey;
    // productId
    public int productID;

    /**
     * Adds to the map returned by getCommonParams, so any entry put here replaces a common entry
     * with the same key.
     */
    public Map<String, Object> toParamMap(Context context) {

        final Map<String, Object> paramsMap = getCommonParams(context);

        paramsMap.put("source_type", sourceType);

        paramsMap.put("order_id", orderId);

        // A null or empty callerId falls back to map_default, so caller_id is always set.
        if (!TextUtils.isEmpty(callerId)) {
            paramsMap.put("caller_id", callerId);
        } else {
            paramsMap.put("caller_id", "map_default");
        }

        paramsMap.put("user_id", userId);

        // Read through WsgSecInfo from the application context on every call.
        paramsMap.put("app_version", WsgSecInfo.appVersionName(context.getApplicationContext()));

        paramsMap.put("platform", 2);

        // Same fallback as caller_id: a null or empty accessKeyId sends "2".
        if (!TextUtils.isEmpty(accessKeyId)) {
            paramsMap.put("access_key_id", accessKeyId);
        } else {
            paramsMap.put("access_key_id", "2");
        }

        // Unlike the two ids above, access_key gets no default value.
        paramsMap.put("access_key", accessKey);

        paramsMap.put("product_id", productID);

        return paramsMap;
    }
}
