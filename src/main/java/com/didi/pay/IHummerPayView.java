package com.didi.pay;

import org.json.JSONObject;

/**
 * A cashier view of the dynamic pages: it loads its page script and reports the pay result.
 */
public interface IHummerPayView {
    void loadJs();

    void onPayResult(JSONObject jsonObject);

    void setPayListener(PayListener listener);
}
