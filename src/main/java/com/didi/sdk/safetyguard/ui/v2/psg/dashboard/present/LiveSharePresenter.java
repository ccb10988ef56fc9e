/*
 * Fetches share-card data for the current order and, on a good reply, shows it in a non-cancelable
 * LiveShareDialogFragment over the host activity. requestShareInfo reads the order id and language
 * from the scene parameters, signs the request with the current time, and passes the reply to an
 * anonymous callback. That callback checks that the host is still alive before it touches any UI.
 * Server errors appear as a centered toast, and transport failures are dropped.
 */
package com.didi.sdk.safetyguard.ui.v2.psg.dashboard.present;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.api.ISceneParameters;
import com.didi.sdk.safetyguard.business.SafetyGuardCore;
import com.didi.sdk.safetyguard.net.passenger.NzPsgServerApi;
import com.didi.sdk.safetyguard.net.passenger.respone.ShareCardInfoResponse;
import com.didi.sdk.safetyguard.ui.v2.psg.share.LiveShareDialogFragment;
import com.didi.sdk.safetyguard.util.SgUtil;
import com.didi.sdk.safetyguard.util.ToastUtils;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class LiveSharePresenter {
    private ISceneParameters mParameterCallback;
    /**
     * Held weakly so a pending request does not keep the activity alive; the callback re-reads it
     * and returns early when it has been cleared.
     */
    WeakReference<FragmentActivity> mHost;
    /**
     * Resolved once per presenter from the core singleton's v2 server API and cast to the
     * passenger API type.
     */
    private final NzPsgServerApi mServerApi = (NzPsgServerApi) SafetyGuardCore.getInstance().getServerApiV2();

    public LiveSharePresenter(ISceneParameters parameters, FragmentActivity host) {
        this.mHost = new WeakReference<>(host);
        this.mParameterCallback = parameters;
    }

    public void requestShareInfo() {
        if (this.mParameterCallback == null) {
            return;
        }
        String orderId = this.mParameterCallback.getOrderId();
        if (orderId == null) {
            // A null order id is sent as an empty string instead of stopping the request.
            orderId = "";
        }
        // The same timestamp goes into the request and into the signature, so both must come from
        // this one read.
        long timestamp = System.currentTimeMillis();
        this.mServerApi.getShareCardInfo(this.mParameterCallback.getLanguage(), orderId, timestamp, SgUtil.getSign(timestamp), new RpcService.Callback<ShareCardInfoResponse>() {
            public void onSuccess(ShareCardInfoResponse shareCardInfoResponse) {
                FragmentActivity host;
                if (shareCardInfoResponse != null && (host = LiveSharePresenter.this.mHost.get()) != null) {
                    // A non-zero errno shows the server's errmsg, or the generic error string when
                    // errmsg is empty; errno 0 with null data shows nothing.
                    if (shareCardInfoResponse.errno != 0) {
                        String msg = host.getResources().getString(R.string.sg_driver_error_msg);
                        ToastUtils.showCenter(host, TextUtils.isEmpty(shareCardInfoResponse.errmsg) ? msg : shareCardInfoResponse.errmsg);
                    } else if (shareCardInfoResponse.data != null) {
                        LiveShareDialogFragment shareDialog = new LiveShareDialogFragment();
                        Bundle bundle = new Bundle();
                        // Stored as a Serializable fragment argument under "data_info", so the
                        // payload travels with the arguments if the dialog is recreated.
                        bundle.putSerializable("data_info", shareCardInfoResponse.data);
                        shareDialog.setArguments(bundle);
                        shareDialog.setISceneParameters(LiveSharePresenter.this.mParameterCallback);
                        shareDialog.setCancelable(false);
                        shareDialog.show(host.getSupportFragmentManager(), "liveShare");
                    }
                }
            }

            // Failures are ignored, with no toast and no retry.
            public void onFailure(IOException e) {
            }
        });
    }
}
