// Stands in for the payment app's authorization task: that app is not available on this
// machine, so every authorization ends at once with result status 4000 and no auth code.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    public AuthTask(Activity activity) {
    }

    /** Answers {"resultStatus": "4000", "result": "", "memo": why}. */
    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "payment app not installed");
        return result;
    }
}
