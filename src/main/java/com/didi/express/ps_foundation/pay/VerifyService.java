/*
 * Bridges a hybrid page's request to open the pay verification dialog. It parses a numeric product
 * line from the request and shows the dialog through PayDialogFacade. It reports the outcome to
 * the page's callback as a JSON object with "ret" and an empty "message".
 */
package com.didi.express.ps_foundation.pay;

import androidx.fragment.app.FragmentActivity;

import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.sdk.pay.cashier.PayDialogFacade;
import com.didi.sdk.pay.cashier.view.PayDialogFragment;

import org.json.JSONException;
import org.json.JSONObject;

class VerifyService {

    public VerifyService() {
    }

    public void showVerifyDialog(FragmentActivity activity, JSONObject jsonObject, CallbackFunction callBackFunc) {
        String productLine = jsonObject.optString("productLine");
        String callback = jsonObject.optString("openVerifyComponentCallback");
        int pl;
        // An empty or non-numeric productLine, such as "" or "abc", makes parseInt throw here. The
        // page then gets ret 0 at once and no dialog is shown.
        try {
            pl = Integer.parseInt(productLine);
        } catch (NumberFormatException e) {
            JSONObject error = new JSONObject();
            try {
                error.put("ret", 0);
                error.put("message", "");
            } catch (JSONException ignored) {
            }
            callBackFunc.onCallBack(error);
            return;
        }
        final JSONObject result = new JSONObject();
        final CallbackFunction callbackFinal = callBackFunc;
        PayDialogFacade.showVerifyDialog(activity.getSupportFragmentManager(), pl, new PayDialogFragment.CompleteCallback() {
            @Override
            public void onSuccess() {
                onResult(1);
            }

            @Override
            public void onFail() {
                onResult(0);
            }

            @Override
            public void onNetError() {
                onResult(0);
            }

            // Success maps to ret 1, while failure and network error both map to ret 0. All three
            // handlers write into the single result object created before the dialog is shown.
            public final void onResult(int ret) {
                try {
                    result.put("ret", ret);
                    result.put("message", "");
                } catch (JSONException e) {
                }
                callbackFinal.onCallBack(result);
            }
        });
    }
}
