// Stand-in for the pay SDK's third-party pay hub (com.didi.sdk.pay.DIDIPay, pay SDK not in the
// tree): keeps the listener each WeChat or QQ payment registers under its app id. The wallet apps
// are not on this machine, so no payment result ever arrives for them.
package com.didi.sdk.pay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.HashMap;
import java.util.Map;

public final class DIDIPay {

    public interface PayCallback {
        void onSuccess();

        void onFail(int errno, String errmsg);
    }

    public interface IWXPayCompleteListener {
        void onComplete(BaseResp baseResp);
    }

    private static final DIDIPay INSTANCE = new DIDIPay();

    private final Map<String, Object> wxListeners = new HashMap<>();
    private final Map<String, PayCallback> qqListeners = new HashMap<>();

    private DIDIPay() {
    }

    public static DIDIPay getInstance() {
        return INSTANCE;
    }

    public synchronized void registerWXPayCallback(String appId, PayCallback callback) {
        wxListeners.put(appId, callback);
    }

    public synchronized void registerWXPayCallback(String appId, IWXPayCompleteListener listener) {
        wxListeners.put(appId, listener);
    }

    public synchronized void registerQQPayCallback(String appId, PayCallback callback) {
        qqListeners.put(appId, callback);
    }
}
