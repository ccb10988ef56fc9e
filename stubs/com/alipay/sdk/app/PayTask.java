// Stands in for the payment app's pay task: that app is not available on this machine, so every
// order ends unpaid at once, with result status 4000.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Answers "resultStatus={4000};memo={why};result={}". */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={4000};memo={payment app not installed};result={}";
    }
}
