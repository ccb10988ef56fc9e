/*
 * Handles WeChat events by reporting a message request from WeChat back to a single JS bridge
 * callback, then dropping that callback. Responses from WeChat are ignored.
 */
package com.didi.express.ps_foundation.pay;

import android.app.Activity;

import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.sdk.wechatbase.DiDiWxEventHandler;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatCardAuthCallBack implements DiDiWxEventHandler {
    public CallbackFunction callback;

    public WechatCardAuthCallBack(CallbackFunction callback) {
        this.callback = callback;
    }

    @Override
    public void onResp(BaseResp baseResp, Activity activity) {
    }

    @Override
    public void onReq(BaseReq baseReq, Activity activity) {
        // The hosting activity is finished for every request, before the type check, so it closes
        // even when nothing is reported.
        activity.finish();
        if (baseReq instanceof ShowMessageFromWX.Req) {
            if (callback != null) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("errCode", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The reply is sent as a JSON string, {"errCode":0}, rather than as a JSONObject.
                callback.onCallBack(obj.toString());
            }
            // Clearing the callback makes it fire at most once; later ShowMessageFromWX requests
            // only finish the activity.
            callback = null;
        }
    }
}
