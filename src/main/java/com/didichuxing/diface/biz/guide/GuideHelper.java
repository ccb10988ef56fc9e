/*
 * Shared logic for the guide flow. It builds the JSON request body from app, OS, device and
 * location data plus the guide parameters, and it routes a guide response to one of the bioassay
 * activities by its alivePlan value. It keeps the Context that the device lookups read from. The
 * constants are used by callers that launch the FPP bioassay screen for a result and pass the
 * guide response to it.
 */
package com.didichuxing.diface.biz.guide;

import android.content.Context;

import com.didi.sdk.util.SystemUtil;
import com.didichuxing.diface.DiFaceParam;
import com.didichuxing.diface.act.DFBaseAct;
import com.didichuxing.diface.biz.bioassay.fpp.DiFaceFppBioassayActivity;
import com.didichuxing.diface.biz.bioassay.self.DiFaceBioassayActivity;
import com.didichuxing.diface.biz.bioassay.self.DiFaceColorfulActivity;
import com.didichuxing.diface.biz.bioassay.self_liveness.DiFaceSelfLivenessActivity;
import com.didichuxing.diface.biz.bioassay.self_liveness.DiFaceSelfLivenessV2Activity;
import com.didichuxing.diface.biz.guide.M.GuideParam;
import com.didichuxing.diface.biz.guide.M.GuideResult;
import com.didichuxing.sdk.alphaface.core.AlphaFaceFacade;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.megvii.livenessdetection.Detector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现Guide 流程公共逻辑
 */
public class GuideHelper {

    /**
     * Request code FppPreGuideInit passes to startActivityForResult when it launches
     * DiFaceFppBioassayActivity.
     */
    public static final int REQUEST_CODE_FACE = 1;

    public static final int REQUEST_CODE_LIVENESS = 2;

    /**
     * 拉起FPP 页面参数Key
     */
    public static final String GUIDE_RESULT_KEY = "guide_result";

    /**
     * Context that WsgSecInfo and SystemUtil read app, OS and device values from in
     * buildRequestJson.
     */
    public final Context context;

    public GuideHelper(Context context) {
        this.context = context;
    }

    /**
     * Always returns the text of a new JSONObject. A null guideParam adds no fields, so the result
     * is "{}". A JSONException stops at the failing key, and the fields put before it are still
     * returned.
     */
    public String buildRequestJson(GuideParam guideParam, DiFaceParam diFaceParam) {
        JSONObject o = new JSONObject();
        if (guideParam != null) {
            String appVersion = WsgSecInfo.getAppVersion(context);
            // Reuses the appVersion read above so that both fields carry the same value, in the
            // form "Android/<os> <appName>/<appVersion>".
            String userAgent = String.format("Android/%s %s/%s", WsgSecInfo.getOsVersion(context),
                    WsgSecInfo.getAppName(context), appVersion);
            try {
                o.put("appVersion", appVersion);
                o.put("userAgent", userAgent);
                o.put("supplierAppversion", Detector.getVersion());
                o.put("model", WsgSecInfo.getModel());
                o.put("wsg_model", AlphaFaceFacade.getInstance().getConfig().getWsgModel());
                // Epoch milliseconds at the moment the body is built, not when it is sent.
                o.put("recordTime", System.currentTimeMillis());
                // The value from SystemUtil.getIMEI is sent under the ddfp key.
                String deviceId = SystemUtil.getIMEI(context);
                o.put("ddfp", deviceId);
                o.put("lat", diFaceParam.getLatitude());
                o.put("lng", diFaceParam.getLongitude());
                o.put("a3", guideParam.a3);
                o.put("data", diFaceParam.getData());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return o.toString();
    }

    /**
     * alivePlan picks the screen: 2 opens DiFaceBioassayActivity, 3 DiFaceSelfLivenessActivity, 4
     * DiFaceColorfulActivity and 5 DiFaceSelfLivenessV2Activity. Any other value, such as 1, falls
     * through to DiFaceFppBioassayActivity. So does a null guideResult, data or result, because
     * each branch repeats the null checks.
     */
    public void startBioassayActivity(DFBaseAct act, GuideResult guideResult) {
        if (guideResult != null && guideResult.data != null && guideResult.data.result != null
                && guideResult.data.result.alivePlan == 2) {
            DiFaceBioassayActivity.start(act, guideResult);
        } else if (guideResult != null && guideResult.data != null && guideResult.data.result != null
                && guideResult.data.result.alivePlan == 3) {
            DiFaceSelfLivenessActivity.start(act, guideResult);
        } else if (guideResult != null && guideResult.data != null && guideResult.data.result != null
                && guideResult.data.result.alivePlan == 4) {
            DiFaceColorfulActivity.start(act, guideResult);
        } else if (guideResult != null && guideResult.data != null && guideResult.data.result != null
                && guideResult.data.result.alivePlan == 5) {
            DiFaceSelfLivenessV2Activity.start(act, guideResult);
        } else {
            DiFaceFppBioassayActivity.start(act, guideResult);
        }
    }
}
