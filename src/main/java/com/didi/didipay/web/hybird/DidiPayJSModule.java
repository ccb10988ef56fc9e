/*
 * Gives hybrid pages a closeCashier bridge call that finishes the activity hosting the web view.
 * Both constructors take the web view from the container and, when it exists, initialise
 * RavenUtils with its context.
 */
package com.didi.didipay.web.hybird;

import com.didi.didipay.pay.util.RavenUtils;
import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.api.core.IWebView;
import com.didi.onehybrid.container.FusionWebView;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;

import org.json.JSONObject;

/**
 * 端能力提供
 */
public class DidiPayJSModule extends BaseHybridModule {

    /**
     * Null when the container has no web view, and then closeCashier finishes nothing.
     */
    private FusionWebView mWebView;

    public DidiPayJSModule(DidipayHybirdContainer container) {
        super((IWebView) container);
        mWebView = container.getWebView();
        if (mWebView != null) {
            RavenUtils.init(mWebView.getContext());
        }
    }

    public DidiPayJSModule(HybridableContainer container) {
        super((IWebView) container);
        mWebView = container.getWebView();
        if (mWebView != null) {
            RavenUtils.init(mWebView.getContext());
        }
    }

    @JsInterface({"closeCashier"})
    public void closeCashier(JSONObject paramJSONObject, CallbackFunction callbackFunction) {
        // A null request returns at once. No path replies through callbackFunction.
        if (paramJSONObject == null) {
            return;
        }
        try {
            int code = paramJSONObject.optInt("code");
            String msg = paramJSONObject.optString("msg");
            String extInfo = paramJSONObject.optString("extInfo");

            //结束收银台
            if (mWebView != null && mWebView.getActivity() != null) {
                mWebView.getActivity().finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
