package com.didi.sdk.dmc;

/** Gets the chat app's temporary auth code as JSON {"code": ...}. */
public interface WechatTempCodeCallback {
    void onResp(String json);
}
