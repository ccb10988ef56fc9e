package com.didi.sdk.wechatbase;

import android.app.Activity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/** Handles what the chat app sends back to WXEntryActivity. */
public interface DiDiWxEventHandler {
    void onReq(BaseReq req, Activity activity);
    void onResp(BaseResp resp, Activity activity);
}
