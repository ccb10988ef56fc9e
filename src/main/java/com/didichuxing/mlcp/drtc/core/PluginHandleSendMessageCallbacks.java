/*
 * Holds a fixed message for a plugin send. The session server reads getMessage, then calls onSent
 * on success or onSendFailed with the reply. A failed reply is turned into text and logged as a
 * warning; success does nothing.
 */
package com.didichuxing.mlcp.drtc.core;

import com.didichuxing.mlcp.drtc.interfaces.sfu.IPluginHandleSendMessageCallbacks;

import org.json.JSONObject;

/** A plugin message ({"message": body, "jsep": optional}) to send; outcomes are only logged. */
public class PluginHandleSendMessageCallbacks implements IPluginHandleSendMessageCallbacks {
    private final JSONObject message;

    public PluginHandleSendMessageCallbacks(JSONObject message) {
        this.message = message;
    }

    @Override
    public void onSent() {
    }

    @Override
    public JSONObject getMessage() {
        return message;
    }

    @Override
    public void onSendFailed(JSONObject response) {
        onError(String.valueOf(response));
    }

    @Override
    public void onError(String error) {
        android.util.Log.w("DrtcPluginMessage", "send failed: " + error);
    }
}
