/*
 * Asks for the chat app's temporary user code, answered through the callback.
 */
package com.didi.sdk.dmc;

import android.content.Context;

public interface WechatUserCodeProtocol {
    void getWechatUserTempCode(Context context, WechatTempCodeCallback codeCallback);
}
