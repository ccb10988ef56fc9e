package com.didi.payment.hummer.manager;

import org.json.JSONObject;

/**
 * Data a page's script sends up to the native side.
 */
public interface NotifyCallback {
    void onNotify(JSONObject json);
}
