/*
 * Bridges a hybrid page's face-check request to DiFace.startFaceCheck and returns the result to
 * the page's JavaScript callback as JSON.
 */
package com.didichuxing.diface.jsbridge;

import android.content.Context;

import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didichuxing.diface.DiFace;
import com.didichuxing.diface.DiFaceParam;
import com.didichuxing.diface.core.DiFaceResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class DiFaceRecognizeModelImpl {

    private final Context context;

    public DiFaceRecognizeModelImpl(Context context) {
        this.context = context;
    }

    /**
     * The page's {"bizCode", "sessionId", "data"} and the app's {"token"} start a check; the page
     * gets {"code": result code (0 passed), "message"}.
     */
    public void recognizeFace(JSONObject json, Map<String, String> params, final CallbackFunction callback) {
        DiFaceParam param = new DiFaceParam();
        // With no page JSON the parameters keep their defaults. Missing keys read as 0 for bizCode
        // and as an empty string for sessionId and data, as optInt and optString give.
        if (json != null) {
            param.setBizCode(json.optInt("bizCode"));
            param.setSessionId(json.optString("sessionId"));
            param.setData(json.optString("data"));
        }
        // The token comes only from the app-side map. It is null when there is no map or no entry.
        param.setToken(params == null ? null : params.get("token"));
        DiFace.startFaceCheck(param, new DiFace.IDiFaceCallback() {
            @Override
            public void onResult(DiFaceResult result) {
                // Without a callback the result is dropped.
                if (callback == null) {
                    return;
                }
                JSONObject answer = new JSONObject();
                try {
                    answer.put("code", result.getCode());
                    answer.put("message", result.resultCode.message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If a put failed, the answer is still sent with whatever keys were set.
                callback.onCallBack(answer);
            }
        });
    }
}
