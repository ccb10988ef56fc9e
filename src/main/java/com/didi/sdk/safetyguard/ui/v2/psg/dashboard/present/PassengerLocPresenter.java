/*
 * Reports a passenger's answer to a status check for the current order and tells the caller when
 * the server accepts it. handlePsgReport signs a parameter map built from the token, order id,
 * order status and report key. It then sends the same values to the report server API. The
 * callback either runs the caller's listener or shows a generic error toast on the host activity,
 * which is held weakly and checked before use.
 */
package com.didi.sdk.safetyguard.ui.v2.psg.dashboard.present;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.api.ISceneParameters;
import com.didi.sdk.safetyguard.business.SafetyGuardCore;
import com.didi.sdk.safetyguard.net.passenger.NzPsgServerApi;
import com.didi.sdk.safetyguard.net.passenger.respone.ReportResponse;
import com.didi.sdk.safetyguard.util.SgUtil;
import com.didi.sdk.util.ToastUtil;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class PassengerLocPresenter {
    private ISceneParameters mParameterCallback;
    WeakReference<FragmentActivity> mHost;

    /**
     * Invoked only after the server replies with errno 0.
     */
    public interface ReportListener {
        void callBack();
    }

    public PassengerLocPresenter(ISceneParameters parameters, FragmentActivity host) {
        this.mHost = new WeakReference<>(host);
        this.mParameterCallback = parameters;
    }

    /**
     * Skipped quietly when the activity has already been collected.
     */
    private void showError() {
        FragmentActivity host = this.mHost.get();
        if (host != null) {
            ToastUtil.show(host, host.getResources().getString(R.string.sg_driver_error_msg));
        }
    }

    public void handlePsgReport(final View view, final int result, final String reportKey, final ReportListener listener) {
        // When scene parameters or the view are null, nothing is sent and no callback runs; the
        // view is not used otherwise.
        if (this.mParameterCallback != null && view != null) {
            String oid = this.mParameterCallback.getOrderId();
            if (oid == null) {
                oid = "";
            }
            int orderStatus = this.mParameterCallback.getOrderStatus().value();
            String token = SafetyGuardCore.getInstance().getToken();
            // The signature is computed over these six pairs, which hold the same values passed by
            // position to reportDrinkStatus below; keep the two in step when changing either.
            Map<String, String> testMap = new HashMap<>();
            testMap.put("token", token);
            testMap.put("oid", oid);
            testMap.put("report_result", String.valueOf(result));
            testMap.put("order_status", String.valueOf(orderStatus));
            testMap.put("caller", "safetyGuard");
            testMap.put("report_key", reportKey);
            String sign = SgUtil.getSign(testMap);
            ((NzPsgServerApi) SafetyGuardCore.getInstance().getReportServerApiV2()).reportDrinkStatus(token, oid, sign, result, orderStatus, "safetyGuard", reportKey, new RpcService.Callback<ReportResponse>() {
                public void onFailure(IOException e) {
                    PassengerLocPresenter.this.showError();
                }

                public void onSuccess(ReportResponse reportResponse) {
                    // The listener runs only for a non-null reply with errno 0 and a non-null
                    // listener; every other outcome, including an accepted report with no
                    // listener, reaches the error toast.
                    if (reportResponse != null && reportResponse.errno == 0) {
                        if (listener != null) {
                            listener.callBack();
                            return;
                        }
                    }
                    PassengerLocPresenter.this.showError();
                }
            });
        }
    }
}
