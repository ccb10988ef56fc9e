/*
 * Keeps one process-wide JSON object of extra values and attaches it as a string under the "extra"
 * key of outgoing requests.
 */
package com.didichuxing.diface.utils;

import com.didichuxing.dfbasesdk.data.BaseInnerResult;
import com.didichuxing.dfbasesdk.http.AbsOkHttpCallback;
import com.didichuxing.dfbasesdk.utils.CheckUtils;
import com.didichuxing.dfbasesdk.utils.DFApi;
import com.didichuxing.dfbasesdk.utils.GsonUtils;
import com.didichuxing.dfbasesdk.utils.LogUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DifaceApi {
    public static JSONObject extraParams = new JSONObject();

    /**
     * Errors from JSONObject.put are logged, not thrown, so a rejected entry is silently left out.
     */
    public static void putExtra(String key, Object object) {
        try {
            extraParams.put(key, object);
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
    }

    public static String getExtraString() {
        return extraParams.toString();
    }

    /**
     * Fails the state check if params already has an "extra" key, then adds that key to the
     * caller's map, so reusing the same map for a second call fails.
     */
    public static <T extends BaseInnerResult> void postRequest(String url, Map<String, Object> params, AbsOkHttpCallback<T> callback) {
        CheckUtils.checkState(!params.containsKey("extra"),"params already contains extra key!!!");
        params.put("extra",extraParams.toString());
        DFApi.postJson(url, GsonUtils.toJson(params),callback);
    }
}
