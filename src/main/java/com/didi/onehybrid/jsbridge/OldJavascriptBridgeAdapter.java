package com.didi.onehybrid.jsbridge;

import android.net.Uri;

import org.json.JSONObject;

/**
 * Accepts the older prompt formats: a JSON message {"module","method","arguments","callback_id"}
 * or the fusion:// URL itself as the prompt text; both are handed on as a fusion://invokeNative
 * call.
 */
public class OldJavascriptBridgeAdapter {

    private final IBridgeInvoker invoker;

    public OldJavascriptBridgeAdapter(IBridgeInvoker invoker) {
        this.invoker = invoker;
    }

    public boolean isPreviousMessage(JSONObject message) {
        return message.has("module") && message.has("method");
    }

    public void handlePreviousMessage(JSONObject message) {
        Uri.Builder builder = Uri.parse("fusion://invokeNative").buildUpon()
                .appendQueryParameter("module", message.optString("module"))
                .appendQueryParameter("method", message.optString("method"));
        Object arguments = message.opt("arguments");
        if (arguments != null) {
            builder.appendQueryParameter("arguments", arguments.toString());
        }
        String callbackId = message.optString("callback_id");
        if (!callbackId.isEmpty()) {
            builder.appendQueryParameter("callback_id", callbackId);
        }
        invoker.invokeNative(builder.build().toString(), "prompt");
    }

    /**
     * Returns "prompt ok" when the text was a bridge call it handed on, else "".
     */
    public String handleAncientMessage(String message) {
        if (message != null && message.startsWith("fusion://invokeNative")) {
            invoker.invokeNative(message, "prompt");
            return "prompt ok";
        }
        if (message != null && message.startsWith("fusion://callbackNative")) {
            invoker.handleCallback(message);
            return "prompt ok";
        }
        return "";
    }
}
