/*
 * Asks the passenger server API to start a live share for the current order and reports the result
 * on its dialog fragment with toasts. Scene parameters must be set before requestShare, or the
 * request does nothing. The fragment is held weakly, and destroy clears it so late callbacks do
 * nothing.
 */
package com.didi.sdk.safetyguard.ui.v2.psg.share;

import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.api.ISceneParameters;
import com.didi.sdk.safetyguard.business.SafetyGuardCore;
import com.didi.sdk.safetyguard.net.passenger.NzPsgServerApi;
import com.didi.sdk.safetyguard.net.passenger.respone.ShareCardInfoResponse;
import com.didi.sdk.safetyguard.util.SgUtil;
import com.didi.sdk.util.ToastUtil;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class LiveShareDialogPresenter {


    /**
     * Weak so a pending request does not keep a closed fragment alive; each callback reads it
     * again and stops if it is gone.
     */
    WeakReference<LiveShareDialogFragment> mHost;
    private final NzPsgServerApi mServerApi;
    private ISceneParameters mParameterCallback;

    public LiveShareDialogPresenter(LiveShareDialogFragment host) {
        mHost = new WeakReference<>(host);
        // The cast throws ClassCastException if the core's V2 server API is not an NzPsgServerApi.
        mServerApi = (NzPsgServerApi) SafetyGuardCore.getInstance().getServerApiV2();
    }

    public void destroy() {
        mHost.clear();
    }


    // 分享
    public void requestShare() {
        // Without scene parameters there is no order or language to send, so the call returns
        // quietly with no toast.
        if (mParameterCallback == null) {
            return;
        }
        String oid = mParameterCallback.getOrderId();
        // A missing order id is sent as an empty string, not null.
        if (oid == null) {
            oid = "";
        }
        // The same timestamp goes to getSign and to the request, so the signature and the sent
        // time match.
        final long ts = System.currentTimeMillis();
        String sign = SgUtil.getSign(ts);
        mServerApi.shareLive(mParameterCallback.getLanguage(), oid, ts, sign, new RpcService.Callback<ShareCardInfoResponse>() {
            @Override
            public void onSuccess(ShareCardInfoResponse shareCardInfoResponse) {
                // A null response shows no toast, unlike onFailure.
                if (shareCardInfoResponse != null) {
                    LiveShareDialogFragment host = mHost.get();
                    if (host == null) {
                        return;
                    }
                    // Only errno 0 closes the dialog; any other code leaves it open and shows the
                    // failure toast.
                    if (shareCardInfoResponse.errno == 0) {
                        ToastUtil.show(host.getContext(), host.getString(R.string.live_share_success));
                        host.dismissWithAnimation();
                    } else {
                        ToastUtil.show(host.getContext(), host.getString(R.string.live_share_fail));
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                LiveShareDialogFragment host = mHost.get();
                if (host == null) {
                    return;
                }
                ToastUtil.show(host.getContext(), host.getString(R.string.live_share_fail));
            }
        });
    }

    public void setISceneParameters(ISceneParameters parameterCallback) {
        mParameterCallback = parameterCallback;
    }
}
