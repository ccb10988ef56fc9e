package com.didi.pay;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.didi.payment.base.tracker.PayTracker;
import com.didi.payment.hummer.base.UPHMBaseView;

import org.json.JSONObject;

/**
 * Base of the cashier views: runs the cashier's page script and hands the pay result the page
 * sends up ({"type": "payResult", "data": {code, message, data}}) to the view.
 */
public abstract class UPCashierBaseView extends UPHMBaseView implements IHummerPayView {
    public static final String TYPE_PAY_RESULT = "payResult";

    public UPCashierBaseView(@NonNull Context context) {
        super(context);
    }

    public void renderJs(String js) {
        evaluateJs(js);
    }

    public void loadFromUri(Uri uri) {
        evaluateUri(uri);
    }

    /** Whether the page script comes from the developer's own machine (a local setting). */
    public boolean useLocalServer() {
        return isLinkLocal();
    }

    public void trackPerformance(String key, String name, String unit, String url, long value) {
        PayTracker.getInstance().event("hummer_performance")
                .name(name)
                .path(url)
                .param("key", key)
                .param("unit", unit)
                .param("value", value)
                .track();
    }

    @Override
    public void onNotifyData(JSONObject data) {
        if (TYPE_PAY_RESULT.equals(data.optString("type"))) {
            JSONObject result = data.optJSONObject("data");
            onPayResult(result == null ? new JSONObject() : result);
        }
    }
}
