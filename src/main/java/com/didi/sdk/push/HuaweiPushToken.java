/*
 * Wraps a Huawei push token as PushInfo labelled huawei_token.
 */
package com.didi.sdk.push;

import com.didi.sdk.push.http.PushInfo;

class HuaweiPushToken extends PushInfo {
    public HuaweiPushToken(String token) {
        super("huawei_token", token);
    }
}
