package com.didi.payment.base.view.webview.fusion.model;

import android.webkit.JavascriptInterface;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The native functions a payment web page offers its script, by name: the script calls
 * callHandler(name, paramsJson) and gets the function's answer as JSON text (null for none).
 */
public class FusionBridgeModule {

    public abstract static class Function {
        public abstract JSONObject execute(JSONObject params);
    }

    private final Map<String, Function> functions = new HashMap<>();

    public void addFunction(String name, Function function) {
        functions.put(name, function);
    }

    @JavascriptInterface
    public String callHandler(String name, String params) {
        Function function = functions.get(name);
        if (function == null) {
            return null;
        }
        JSONObject args;
        try {
            args = params == null || params.isEmpty() ? new JSONObject() : new JSONObject(params);
        } catch (Exception e) {
            args = new JSONObject();
        }
        JSONObject result = function.execute(args);
        return result == null ? null : result.toString();
    }
}
