/*
 * Fetches the guide configuration from the server before the car-face screen opens, showing a
 * loading indicator while the request runs. On success it applies the logging switches from the
 * response and launches DiCarFaceActivity with the result. On failure, or when the parameters are
 * null, it ends the flow through DiCarFaceManage.
 */
package com.didichuxing.carface.act;

import android.content.Context;

import com.didichuxing.carface.DiCarFaceManage;
import com.didichuxing.carface.DiCarFaceParameters;
import com.didichuxing.carface.DiCarFaceResult;
import com.didichuxing.carface.http.HttpRequester;
import com.didichuxing.carface.http.HttpUtils;
import com.didichuxing.carface.http.data.GuideResult;
import com.didichuxing.carface.report.LogReport;
import com.didichuxing.dfbasesdk.data.NewBaseResult;
import com.didichuxing.dfbasesdk.http.AbsRpcCallback;
import com.didichuxing.dfbasesdk.utils.DFApi;
import com.didichuxing.dfbasesdk.utils.DfLoading;

import java.util.Collections;

public class DiCarFacePreGuideHelper {
    public static final String paramKey = "face_param";

    public static void start(final Context context, final DiCarFaceParameters diCarFaceParameters) {
        if (diCarFaceParameters != null) {
            DfLoading.showLoading(context);
            LogReport.getInstance().log("2");
            // The session id and token come from the parameters; event 2 is logged before the
            // request, and event 3 is logged afterwards with the response code or HTTP status
            // code.
            HttpRequester.getInstance(context).getRequester().guide(diCarFaceParameters.getSessionId(), diCarFaceParameters.getToken(), "1.3.8.26", DFApi.buildVersionExtra("1.3.8.26"), HttpUtils.getParams(), new AbsRpcCallback<NewBaseResult<GuideResult>, GuideResult>() {
                @Override
                public void onSuccess(GuideResult guideResult, int code, String message) {
                    // A value of 0 in buried or secure turns the matching reporting on; any other
                    // value turns it off.
                    LogReport.getInstance().setDigitalEnabled(guideResult.buried == 0);
                    LogReport.getInstance().setWsgCollect(guideResult.secure == 0);
                    LogReport.getInstance().log("3", Collections.singletonMap("code", code));
                    // The loading indicator is hidden on both paths before the next screen opens
                    // or the finish call runs.
                    DfLoading.hideLoading();
                    DiCarFaceActivity.launch(context, guideResult);
                }

                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    LogReport.getInstance().log("3", Collections.singletonMap("code", statusCode));
                    DfLoading.hideLoading();
                    DiCarFacePreGuideHelper.finish(DiCarFaceResult.fromCode(3));
                }
            });
            return;
        }
        // Null parameters finish at once with code 101, with no loading indicator and no request.
        finish(DiCarFaceResult.fromCode(101));
    }

    public static void launch(Context context, DiCarFaceParameters diCarFaceParameters) {
        start(context, diCarFaceParameters);
    }

    /**
     * Every exit of this helper that ends the flow passes its result through here to
     * DiCarFaceManage.onFinish.
     */
    public static void finish(DiCarFaceResult diCarFaceResult) {
        DiCarFaceManage.getInstance().onFinish(diCarFaceResult);
    }
}
