/*
 * Sends the passenger's report for the dialog: the scene parameters (token and order id) are taken
 * from the view at construction, and sendPassengerReport posts them with the report JSON and a
 * signature through the server API. When the view supplies no parameters, sending does nothing.
 */
package com.didi.sdk.safetyguard.ui.passenger;

import com.didi.sdk.safetyguard.api.ISceneParameters;
import com.didi.sdk.safetyguard.business.SafetyGuardCore;
import com.didi.sdk.safetyguard.net.passenger.NzPsgServerApi;
import com.didi.sdk.safetyguard.ui.base.BaseDialogInterface;
import com.didi.sdk.safetyguard.util.SgUtil;
import com.didichuxing.foundation.rpc.RpcService;

import java.util.HashMap;

public class PsgSafeReportDialogPresenter implements BaseDialogInterface.Presenter {

    private ISceneParameters mParameterCallback;
    private final NzPsgServerApi mServerApi;
    private BaseDialogInterface.View mView;

    /**
     * mParameterCallback stays null when the view has no parameters, which turns
     * sendPassengerReport into a no-op.
     */
    public PsgSafeReportDialogPresenter(BaseDialogInterface.View view) {
        this.mView = view;
        if (this.mView.getSafetyGuardViewParameters() != null) {
            this.mParameterCallback = this.mView.getSafetyGuardViewParameters().getParametersCallback();
        }
        // The API object is cast to NzPsgServerApi; any other type would throw ClassCastException
        // here.
        mServerApi = (NzPsgServerApi) SafetyGuardCore.getInstance().getReportServerApiV2();
    }

    @Override
    public void destroy() {

    }

    @Override
    public void getDashboardConfig(int i, BaseDialogInterface.OnResultCallback onResultCallback) {

    }

    @Override
    public void getDashboardConfigV4(int i, String s, BaseDialogInterface.OnResultCallback onResultCallback) {

    }

    /**
     * Signs exactly the values the request sends: token, order id, the caller "android" and the
     * report JSON. The signed map must change whenever the request's fields do.
     */
    private String getSignValue(ISceneParameters param, String reportStr) {
        // 待签名的 Map
        HashMap<String, String> params = new HashMap<>();
        params.put("token", param.getToken());
        params.put("oid", param.getOrderId());
        params.put("caller", "android");
        params.put("report_items", reportStr);
        return SgUtil.getSign(params);
    }

    public void sendPassengerReport(String reportStr,
                                    RpcService.Callback<Object> callback) {
        // Without parameters the request is skipped and the callback is never invoked.
        if (mParameterCallback == null) {
            return;
        }
        mServerApi.passengerMultiReport(mParameterCallback.getToken(),
                mParameterCallback.getOrderId(),
                getSignValue(mParameterCallback, reportStr), "android",
                reportStr, callback);
    }


}
