package com.didi.sdk.safetyguard.ui.base;

import com.didi.sdk.safetyguard.business.SafetyGuardViewParameters;
import com.didi.sdk.safetyguard.net.BaseResponse;

/**
 * Contract between a dashboard dialog and the presenter that loads its data.
 */
public interface BaseDialogInterface {

    /** Receives the loaded response, or null when the request failed. */
    interface OnResultCallback {
        void onResult(BaseResponse response);
    }

    interface View {
        SafetyGuardViewParameters getSafetyGuardViewParameters();

        void updateView(BaseResponse dashboardResponse, boolean cache);
    }

    interface Presenter {
        void destroy();

        void getDashboardConfig(int analyseFlag, OnResultCallback dialogRetCb);

        void getDashboardConfigV4(int analyseFlag, String transmissionKey, OnResultCallback dialogRetCb);
    }
}
