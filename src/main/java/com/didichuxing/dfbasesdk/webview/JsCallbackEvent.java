package com.didichuxing.dfbasesdk.webview;

import org.json.JSONException;
import org.json.JSONObject;

/** Result of a native page that a web page asked for, handed back to the page's JS callback by name. */
public class JsCallbackEvent {
    public final String name;
    public final JSONObject data = new JSONObject();

    public JsCallbackEvent(String name) {
        this.name = name;
    }

    public JsCallbackEvent put(String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException ignored) {
        }
        return this;
    }

    public JsCallbackEvent build() {
        return this;
    }
}
