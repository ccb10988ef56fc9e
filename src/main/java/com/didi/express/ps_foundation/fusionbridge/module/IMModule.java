/*
 * Bridges two page requests to DRouter routes and turns each route's Result into a bridge
 * callback. init must run first, because both methods start the route from the stored activity.
 */
package com.didi.express.ps_foundation.fusionbridge.module;

import androidx.fragment.app.FragmentActivity;

import com.didi.drouter.api.DRouter;
import com.didi.drouter.router.Result;
import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.api.core.IWebView;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class IMModule extends BaseHybridModule {

    private FragmentActivity activity;

    public IMModule(HybridableContainer hybridableContainer) {
        super(hybridableContainer);
    }

    public IMModule(IWebView iWebView) {
        super(iWebView);
    }

    @Override
    public void init(IWebView iWebView) {
        super.init(iWebView);
        // The cast requires a FragmentActivity host; any other Activity throws ClassCastException
        // here.
        activity = (FragmentActivity) iWebView.getActivity();
    }

    public void openIM(JSONObject params, final CallbackFunction function) {
        // optInt gives 0 for a missing or non-numeric value, so both extras default to 0.
        int defaultTab = params.optInt("defaultTab");
        int source = params.optInt("source");
        DRouter.buildRequest("/router/openIM")
                .putExtra("defaultTab", defaultTab)
                .putExtra("source", source)
                .start(activity, (Result result) -> function.onCallBack(result.getBoolean("result")));
        // The current page finishes right after the route starts, without waiting for the result
        // the lambda reports.
        activity.finish();
    }

    public void pushIMMessage(JSONObject params, final CallbackFunction function) {
        DRouter.buildRequest("/router/pushIMMessage")
                .putExtra("content", params.toString())
                .start(activity, (Result result) -> {
                    int errNo = result.getInt("errno");
                    JSONObject result1 = new JSONObject();
                    try {
                        // status is true exactly when errno is 0; for example, errno 3 sends
                        // {"status":false}.
                        result1.put("status", errNo == 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    function.onCallBack(result1.toString());
                });
    }
}
