/*
 * Asks the risk gateway for initial configuration and turns its reply into a card-downgrade result
 * for the OneSdk flow. requestInitConfig shows a loading dialog, builds the body with
 * buildGuideParam, resolves the endpoint with joinUrl and normalizeHost, and posts it with the
 * callback from createInitConfigCallback. That callback dismisses the dialog and finishes through
 * OneSdkManager.exitWithTracking. It passes either an error or ERROR_800000 with the backup card
 * list.
 */
package com.didi.security.onesdk;

import android.text.TextUtils;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.business.OneSdkBusiness;
import com.didi.safety.onesdk.business.model.GuideParam;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.business.model.OneSdkService;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.util.JsonUtils;
import com.didichuxing.dfbasesdk.utils.DiSafetyLoading;
import com.didichuxing.dfbasesdk.utils.GsonUtils;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.security.ocr.eid.model.EidGuideParamDataJson;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * EID降级工具类
 */
public class EidDegradeHelper {

    /**
     * Appends a '/' unless the host already ends with one, so joinUrl can append a bare path; a
     * null or empty host falls back to the built-in default host.
     */
    public static String normalizeHost(String host) {
        if (!TextUtils.isEmpty(host)) {
            if ('/' == host.charAt(host.length() - 1)) {
                return host;
            }
            return host + "/";
        }
        return "https://gateway.example/";
    }

    public static RpcService.Callback<String> createInitConfigCallback(final DiSafetyLoading loading) {
        return new RpcService.Callback<String>() {

            @Override
            public void onSuccess(String response) {
                loading.dismiss();
                try {
                    JSONObject dataJson = new JSONObject(response).optJSONObject("data");
                    if (dataJson == null) {
                        OneSdkManager.exitWithTracking(OneSdkError.DATA_ERROR, null);
                        return;
                    }
                    int errCode = dataJson.optInt("code");
                    // A missing code reads as 0 through optInt and a missing message as an empty
                    // string. Such replies therefore still exit through this error branch unless
                    // the success code is 0.
                    if (OneSdkError.ERROR_100000.code != errCode) {
                        String errMsg = dataJson.optString("message");
                        OneSdkManager.exitWithTracking(new OneSdkError(errCode, errMsg), null);
                        return;
                    }
                    JSONObject resultJson = dataJson.optJSONObject("result");
                    if (resultJson != null) {
                        GuideResponseResult result = GsonUtils.fromJson(resultJson.toString(), GuideResponseResult.class);
                        List<String> cardList = null;
                        // Card names are collected in order until the first card named EID_S1 in
                        // any case, whose backupCard list then replaces everything collected. For
                        // [A, EID_S1 with backup [B, C]] the result is [B, C]. For [A, B] it is
                        // [A, B]. For an empty card list cardList stays null.
                        for (GuideResponseResult.Card card : result.cards) {
                            if ("EID_S1".equalsIgnoreCase(card.cardName)) {
                                cardList = card.backupCard;
                                break;
                            }
                            if (cardList == null) {
                                cardList = new LinkedList<>();
                            }
                            cardList.add(card.cardName);
                        }
                        JSONObject resultData = OneSdkBusiness.buildBackupCardData(cardList);
                        OneSdkManager.exitWithTracking(OneSdkError.ERROR_800000, resultData);
                    } else {
                        OneSdkManager.exitWithTracking(OneSdkError.DATA_ERROR, null);
                    }
                } catch (JSONException e) {

                    // A malformed reply body ends the flow with DATA_ERROR, the same as a missing
                    // data or result object.
                    OneSdkManager.exitWithTracking(OneSdkError.DATA_ERROR, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                loading.dismiss();
                // Network failures exit with ERROR_700005 after the dialog is dismissed.
                OneSdkManager.exitWithTracking(OneSdkError.ERROR_700005, null);
            }
        };
    }

    public static GuideParam buildGuideParam(OneSdkParam param) {
        GuideParam guideParam = new GuideParam();

        guideParam.bizCode = param.bizCode;
        guideParam.oneId = param.oneId;
        guideParam.token = param.token;

        GuideParam.DataJson dataJson;
        // The EID-specific body type is chosen only on an exact, case-sensitive match of EID_S1,
        // unlike the case-insensitive match on the response side.
        if (param.cardArray.contains("EID_S1")) {
            dataJson = new EidGuideParamDataJson();
        } else {
            dataJson = new GuideParam.DataJson();
        }
        // The card list is copied into a new list, and the whole data object is then sent as a
        // JSON string field.
        dataJson.cardArray = new LinkedList<>(param.cardArray);
        guideParam.dataJson = GsonUtils.toJson(dataJson, true);

        return guideParam;
    }

    /**
     * 将path和host进行拼接，得到完整的url
     *
     * @param host 域名，为空时使用默认域名
     * @param path 路径，可带或不带开头的'/'
     * @return 完整的url，path为空时返回null
     */
    public static String joinUrl(String host, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // One leading slash is dropped so the join has a single '/'. Host "h" with path "/p" and
        // host "h/" with path "p" both give "h/p".
        if ('/' != path.charAt(0)) {
            return normalizeHost(host) + path;
        }
        return normalizeHost(host) + path.substring(1);
    }

    /**
     * 请求初始化配置，并将返回的卡片信息作为降级结果回调
     */
    public static void requestInitConfig(OneSdkParam oneSdkParam) {
        final DiSafetyLoading loading = new DiSafetyLoading(OneSdkManager.getContext());
        loading.setMessage(OneSdkManager.getLocalizedString(com.didi.safety.onesdk.R.string.safety_onesdk_toast_in_loading));
        // The dialog stays up until the callback dismisses it in onSuccess or onFailure.
        loading.show();

        OneSdkService service = new RpcServiceFactory(OneSdkManager.getContext()).newRpcService(
                OneSdkService.class,
                joinUrl(oneSdkParam.host, "sec/risk-gateway/common/risk_god_init_config_sdk?apiVersion=1.0.0"));

        java.util.Map<String, Object> postData = JsonUtils.toMap(buildGuideParam(oneSdkParam));
        service.postJsonRequest(postData, null, createInitConfigCallback(loading));
    }

}
