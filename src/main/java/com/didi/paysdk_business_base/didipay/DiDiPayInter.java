/*
 * Declares the pay SDK entry points that the business side calls. Many take a context and JSON
 * text of dispatch params and report through DiDiPayCompleteCallBack with a DDPSDKCode. startPay
 * instead reports through the three-way DiDiPayCallBack, and getRiskParams and getPageParamsJson
 * return their answer directly with no callback.
 */
package com.didi.paysdk_business_base.didipay;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The pay SDK as the business side calls it: params travel as JSON text.
 */
public interface DiDiPayInter {

    void openResultPage(Context context, String dispatchParams, DiDiPayCompleteCallBack callback);

    void startPay(Context context, String json, DiDiPayCallBack callBack);

    /**
     * Unlike most calls here, the params arrive as maps instead of JSON text.
     */
    void signPayChannel(Context context, HashMap<String, Object> params, HashMap<String, String> extra, DiDiPayCompleteCallBack callback);

    void handleBiometricPay(Context context, String params, DiDiPayCompleteCallBack callback);

    void openBindCardPage(Context context, String dispatchParams, DiDiPayCompleteCallBack callback);

    void startFaceAuth(Context context, String dispatchParams, DiDiPayCompleteCallBack callback);

    Map<String, String> getRiskParams(Context context);

    String getPageParamsJson(JSONObject dispatchParams);

    /**
     * The map-based sign call, with a sign order string passed first.
     */
    void signPayChannelByOrder(Context context, String signOrder, HashMap<String, Object> params, HashMap<String, String> extraJson, DiDiPayCompleteCallBack callback);

    void openCommonPage(Context context, String json, DiDiPayCompleteCallBack callback);

    void openPageByUrl(Context context, String openType, String pageId, Map<String, String> extra, DiDiPayCompleteCallBack callback);

    void verifyPassword(Context context, String dispatchParams, DiDiPayCompleteCallBack callback);

    void openSignPage(Context context, String dispatchParams, DiDiPayCompleteCallBack callback);
}
