package com.didi.express.ps_foundation.fusionbridge.module;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.didi.express.ps_foundation.pay.IPayProxy;
import com.didi.express.ps_foundation.webview.WebActivity;
import com.didi.express.ps_foundation.webview.other.ServerParam;
import com.didi.express.ps_foundation.webview.other.sdk.component.ComponentLoadUtil;
import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.api.core.IWebView;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Operations pages call: Apollo toggles, the pay verification dialog and handing the chosen
 * coupon back to the page that opened the web page.
 */
public class OperationModule extends BaseHybridModule {

    private Activity mActivity;

    public OperationModule(IWebView webView) {
        super(webView);
    }

    public OperationModule(HybridableContainer container) {
        super(container);
    }

    @Override
    public void init(IWebView webView) {
        super.init(webView);
        if (webView != null) {
            mActivity = webView.getActivity();
        }
    }

    /**
     * {"name": toggle} answers {"allow": bool, "params": {..}} from the Apollo configuration.
     */
    @JsInterface("apolloGetToggle")
    public void apolloGetToggle(JSONObject params, CallbackFunction callback) {
        String name = params == null ? null : params.optString("name", null);
        JSONObject result = new JSONObject();
        try {
            IToggle toggle = Apollo.getToggle(name);
            result.put("allow", toggle.allow());
            result.put("params", toggle.getExperiment().getParamsJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onCallBack(result);
        }
    }

    /**
     * Shows the pay verification dialog of the product line the page names; the dialog's answer
     * goes to the callback.
     */
    @JsInterface("openVerifyComponent")
    public void openVerifyComponent(JSONObject params, CallbackFunction callback) {
        if (!(mActivity instanceof FragmentActivity) || params == null) {
            return;
        }
        IPayProxy payProxy = ComponentLoadUtil.loadFirst(IPayProxy.class);
        if (payProxy != null) {
            payProxy.startDidiPay((FragmentActivity) mActivity, params, callback);
        }
    }

    /**
     * The coupon chosen on the page goes back to the opener as the result of the web page, under
     * WebActivity.KEY_COUPON_ID, and the page closes.
     */
    @JsInterface("getSelectedCouponID")
    public void getSelectedCouponID(JSONObject params, CallbackFunction callback) {
        if (mActivity == null || params == null) {
            return;
        }
        Intent data = new Intent();
        data.putExtra(WebActivity.KEY_COUPON_ID, params.optString(ServerParam.COUPON_ID));
        mActivity.setResult(Activity.RESULT_OK, data);
        if (callback != null) {
            callback.onCallBack(new JSONObject());
        }
        mActivity.finish();
    }
}
