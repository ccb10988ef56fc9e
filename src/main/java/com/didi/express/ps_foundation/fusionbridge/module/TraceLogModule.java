/*
 * Both JavaScript calls answer through the callback when one is given, and neither keeps state;
 * the two constructors differ only in what they pass to BaseHybridModule.
 */
package com.didi.express.ps_foundation.fusionbridge.module;

import com.didi.express.ps_foundation.utils.PSLog;
import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.api.core.IWebView;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log lines of the page: traceLog writes {"tag", "msg"} to the app log; uploadUserLog answers
 * errno 1, as this build has no log upload service.
 */
public class TraceLogModule extends BaseHybridModule {

    private static final String DEFAULT_TAG = "H5TraceLog";

    public TraceLogModule(IWebView webView) {
        super(webView);
    }

    public TraceLogModule(HybridableContainer container) {
        super(container);
    }

    @JsInterface("traceLog")
    public void traceLog(JSONObject params, CallbackFunction callback) {
        if (params != null) {
            // A missing tag falls back to DEFAULT_TAG through optString, and the isEmpty check
            // also replaces an explicit empty tag; a missing msg logs the whole params JSON
            // instead.
            String tag = params.optString("tag", DEFAULT_TAG);
            PSLog.logTaggedMessage(tag.isEmpty() ? DEFAULT_TAG : tag, params.optString("msg", params.toString()));
        }
        // The page gets an empty object even when params was null and nothing was logged.
        if (callback != null) {
            callback.onCallBack(new JSONObject());
        }
    }

    @JsInterface({"uploadUserLog", "upload_user_log"})
    public void uploadUserLog(CallbackFunction callback) {
        // With no callback there is no one to answer, so nothing is built.
        if (callback == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("errno", 1);
            result.put("errmsg", "log upload is not available");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onCallBack(result);
    }
}
