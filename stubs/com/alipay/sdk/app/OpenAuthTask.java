// Stands in for the payment app's OAuth task: that app is not available on this machine, so
// every auth request is answered at once with result code 4001 ("app not installed").
package com.alipay.sdk.app;

import android.app.Activity;
import java.util.Map;

public class OpenAuthTask {
    public static final int NOT_INSTALLED = 4001;

    public enum BizType { AccountAuth, Deduct, Invoice }

    public interface Callback {
        void onResult(int resultCode, String memo, android.os.Bundle bundle);
    }

    public OpenAuthTask(Activity activity) {
    }

    public void execute(String appId, BizType bizType, Map<String, String> params, Callback callback, boolean showLoading) {
        if (callback != null) {
            callback.onResult(NOT_INSTALLED, "auth app not installed", null);
        }
    }
}
