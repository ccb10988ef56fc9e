package com.didi.security.wireless.adapter;

import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.api.core.IWebView;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The security SDK's bridge module for web pages (registered as "WSGHybridModule"): the
 * "wsgenv" device environment a page sends with its requests, and scene reports.
 */
public class WSGHybridModule extends BaseHybridModule {

    public WSGHybridModule(IWebView webView) {
        super(webView);
    }

    public WSGHybridModule(HybridableContainer container) {
        super(container);
    }

    /** {"bizType", "url"} answers {"wsgenv": ...}. */
    @JsInterface("getWsgEnv")
    public void getWsgEnv(JSONObject params, CallbackFunction callback) {
        JSONObject result = new JSONObject();
        try {
            result.put("wsgenv", SecurityWrapper.getWsgEnv(params == null ? null : params.optString("bizType"),
                    params == null ? null : params.optString("url")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onCallBack(result);
        }
    }

    /** {"bizType", "scene", "data"}: a scene the security SDK watches. */
    @JsInterface("reportScene")
    public void reportScene(JSONObject params, CallbackFunction callback) {
        if (params != null) {
            SecurityWrapper.reportScene(params.optString("bizType"), params.optString("scene"), params.optString("data"));
        }
        if (callback != null) {
            callback.onCallBack(new JSONObject());
        }
    }
}
