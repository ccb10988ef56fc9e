package com.didi.express.ps_foundation.webview.model;

import android.text.TextUtils;

import java.util.Map;

/**
 * The payment app's answer to an authorization: resultStatus ("9000" done, "6001" cancelled...)
 * and the result string "k=v&amp;k=v..." holding result_code ("200" authorized).
 */
public class AuthResult {

    private String resultStatus;
    private String result;
    private String resultCode;

    /**
     * @param removeBrackets whether the values of the result string come in quotes, which are
     *                       then dropped
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            if ("result_code".equals(key)) {
                resultCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    /** What goes back to the page: the payment app's whole result string. */
    public String getAuthBack() {
        return result;
    }
}
