/*
 * Carries an order id for modifying a start point. buildParams adds it as order_id on top of the
 * map from getCommonParams, and getExtraParams always returns a new empty map.
 */
package com.sdk.poibase.model.poi;

import android.content.Context;

import com.sdk.poibase.CommonParam;

import java.util.HashMap;
import java.util.Map;

public class StartModifyParam extends CommonParam {

    public String orderId;

    public HashMap<String, Object> getExtraParams() {
        HashMap<String, Object> params = new HashMap<>();
        return params;
    }

    public Map<String, Object> buildParams(Context context) {
        Map<String, Object> params = getCommonParams(context);
        params.put("order_id", orderId);
        return params;
    }
}
