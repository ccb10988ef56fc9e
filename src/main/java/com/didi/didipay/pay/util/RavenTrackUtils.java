/*
 * Builds parameter maps, tags them with the caller's context name under r_context_name and sends
 * them to RavenUtils. The map is returned so the caller can reuse it. trackEvent instead wraps a
 * JSONObject with app info and sends it through OmegaUtils.
 */
package com.didi.didipay.pay.util;

import android.content.Context;
import android.text.TextUtils;

import com.didi.didipay.pay.model.pay.AbsParams;
import com.didi.sdk.util.collection.CollectionUtil;
import com.valrelin.function.info.MFEInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RavenTrackUtils {

    public static Map<String, Object> getParamsAndTrack(Context context, Object absParams, String event) {
        Map<String, Object> params;
        if (absParams != null) {
            // The object is flattened by DidipayCovertUtils.objToMap; a null object gives an empty
            // map.
            params = DidipayCovertUtils.objToMap(absParams);
        } else {
            params = new HashMap<>();
        }
        if (context != null) {
            params.put("r_context_name", DidipayUtils.getContextName(context));
        }
        // An empty event name only builds the map and sends nothing.
        if (!TextUtils.isEmpty(event)) {
            RavenUtils.trackEvent(event, params);
        }
        return params;
    }

    public static void trackEvent(String event, JSONObject json) {
        Map<String, Object> params = MFEInfo.getAppInfo();
        if (json != null) {
            // A null json is sent as the text {}, so the json key is always present.
            params.put("json", json.toString());
        } else {
            params.put("json", "{}");
        }
        OmegaUtils.trackEvent(event, params);
    }

    public static Map<String, Object> getParamsAndTrack(Context context, Map<String, Object> ps, String event) {
        Map<String, Object> params;
        // A non-empty caller map is used directly, so r_context_name is added to the caller's own
        // map.
        if (CollectionUtil.isEmpty(ps)) {
            params = new HashMap<>();
        } else {
            params = ps;
        }
        if (context != null) {
            params.put("r_context_name", DidipayUtils.getContextName(context));
        }
        if (!TextUtils.isEmpty(event)) {
            RavenUtils.trackEvent(event, params);
        }
        return params;
    }

}
