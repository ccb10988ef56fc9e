package com.didichuxing.security.ocr.doorgod;

import android.util.Base64;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.business.BuryPoint;
import com.didi.safety.onesdk.business.BuryPointMethodParams;
import com.didi.safety.onesdk.business.BusinessStrategy;
import com.didi.safety.onesdk.business.detect.BaseDetectPresenter;
import com.didi.safety.onesdk.business.detect.DetectStrategy;
import com.didi.safety.onesdk.business.guide.GuideActivity;
import com.didi.safety.onesdk.business.model.GuideParam;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.security.onesdk.EidDegradeHelper;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.security.ocr.OcrService;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 证件识别业务策略: the gateway's init config gives the cards of the session's card array; each
 * card has its guide and detect pages, where the door-god model finds the card and its picture is
 * taken. Once every card is taken, their pictures go to the OCR request, whose reading of them
 * ends the session.
 */
public class DoorGodBusinessStrategy extends BusinessStrategy<GuideParam, GuideResponseResult> {

    /** The pictures taken (JPEG) by card name, in the order of the cards. */
    public final Map<String, byte[]> pictures = new LinkedHashMap<>();

    public DoorGodBusinessStrategy(OneSdkParam param) {
        super(param);
    }

    @Override
    public Class<GuideResponseResult> getGuideResponseClass() {
        return GuideResponseResult.class;
    }

    @Override
    public GuideParam buildGuideParam() {
        return EidDegradeHelper.buildGuideParam(oneSdkParam);
    }

    @Override
    public String getGuideUrl() {
        return OneSdkManager.buildUrl("sec/risk-gateway/common/risk_god_init_config_sdk?apiVersion=1.0.0");
    }

    @Override
    public GuideResponseResult convertGuideResponse(GuideResponseResult guideInfo) {
        return guideInfo;
    }

    @Override
    public DetectStrategy createDetectStrategy() {
        return new DoorGodDetectStrategy(this);
    }

    /** The picture of card index was taken on its detect page. */
    public void onCardCaptured(int index, byte[] jpeg) {
        pictures.put(guideConfig.cards.get(index).cardName, jpeg);
        upload(index);
    }

    /** After the last card the pictures are read (OCR); before it, the next card's pages open. */
    @Override
    public void upload(int pageType) {
        int next = pageType + 1;
        if (next >= guideConfig.cards.size()) {
            super.upload(pageType);
            return;
        }
        BaseDetectPresenter page = getDetectPresenter();
        if (page != null) {
            page.finishPage();
        }
        if (guideConfig.cards.get(next).guidePageSwitch) {
            GuideActivity.launch(getContext(), buildPageParams(next));
        } else {
            launchDetect(next);
        }
    }

    @Override
    public String getCompareUrl() {
        return OneSdkManager.buildUrl("sec/risk-gateway/common/risk_god_get_ocr_sdk");
    }

    /** The OCR request's dataJson: each card's picture (Base64 JPEG) under its card name. */
    @Override
    public void prepareUploadRequestBody(int alivePlan, IUploadRequestBodyCallback callback) {
        JSONObject dataJson = new JSONObject();
        try {
            for (Map.Entry<String, byte[]> picture : pictures.entrySet()) {
                dataJson.put(picture.getKey(), Base64.encodeToString(picture.getValue(), Base64.NO_WRAP));
            }
        } catch (Exception e) {
            callback.onRequestBodyFailed(OneSdkError.ERROR_700007);
            return;
        }
        Map<String, Object> body = new HashMap<>();
        body.put("dataJson", dataJson.toString());
        callback.onRequestBodyReady(body);
    }

    /** The OCR request (OcrService) takes the place of the compare. */
    @Override
    public void sendCompare(Map<String, Object> body) {
        OcrService service = new RpcServiceFactory(getContext()).newRpcService(OcrService.class, OneSdkManager.getDefaultUrl());
        service.getOcrSdk(oneSdkParam.oneId, oneSdkParam.bizCode, oneSdkParam.token, (String) body.get("dataJson"), null,
                compareCallback());
    }

    @Override
    public void onCompareResponseTrace(BuryPoint buryPoint, BuryPointMethodParams params) {
        buryPoint.reportUploadpgGetOcr(params.code, params.message, params.requestTime, params.responseTime);
    }
}
