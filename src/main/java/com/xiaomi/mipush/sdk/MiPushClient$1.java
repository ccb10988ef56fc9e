/*
 * Runnable that, when run, hands the shared MiPushClient.sContext, its stored app id, app key and
 * category, a null fourth argument and the callback to MiPushClient.access$9000.
 */
package com.xiaomi.mipush.sdk;

class MiPushClient$1 implements Runnable {
    final String val$appId;
    final String val$appKey;
    final MiPushClient.ICallbackResult val$callback;
    final String val$category;

    /**
     * Parameter order is appId, appKey, category, callback.
     */
    MiPushClient$1(String str, String str2, String str3, MiPushClient.ICallbackResult iCallbackResult) {
        this.val$appId = str;
        this.val$appKey = str2;
        this.val$category = str3;
        this.val$callback = iCallbackResult;
    }

    @Override
    public void run() {
        MiPushClient.access$9000(MiPushClient.sContext, this.val$appId, this.val$appKey, null, this.val$category, this.val$callback);
    }
}
