/*
 * Adapts the shared one-SDK guide, detect and compare flow to a mask check. First,
 * convertGuideResponse stores the guide response and turns it into a single guide card. The guide
 * view, detect strategy and detect view all read that stored response afterwards. After capture,
 * prepareUploadRequestBody takes the photo from the detect strategy, encrypts it and sends it to
 * the compare URL. The compare result then decides between a success dialog that ends the flow, a
 * retry/cancel dialog, or a failure finish.
 */
package com.didichuxing.security.dimask;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.business.BuryPoint;
import com.didi.safety.onesdk.business.BuryPointMethodParams;
import com.didi.safety.onesdk.business.BusinessStrategy;
import com.didi.safety.onesdk.business.OneSdkDialog;
import com.didi.safety.god.event.MarkPicProcessor;
import com.didi.safety.onesdk.business.base.PageParams;
import com.didi.safety.onesdk.business.detect.BaseDetectPresenter;
import com.didi.safety.onesdk.business.detect.BaseDetectView;
import com.didi.safety.onesdk.business.detect.DetectPresenterImpl;
import com.didi.safety.onesdk.business.detect.DetectStrategy;
import com.didi.safety.onesdk.business.detect.IDetectViewListener;
import com.didi.safety.onesdk.business.guide.BaseGuidePresenter;
import com.didi.safety.onesdk.business.guide.BaseGuideView;
import com.didi.safety.onesdk.business.guide.GuidePresenterImpl;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.ui.OneSdkFaceNotifyDialog;
import com.didi.sdk.util.ToastHelper;
import com.didichuxing.dfbasesdk.encrypt.Encrypter;
import com.didichuxing.dfbasesdk.http.MultiSerializerForAccessSecurity;
import com.didichuxing.dfbasesdk.utils.GsonUtils;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.security.dimask.model.DiMaskCompareResult;
import com.didichuxing.security.dimask.model.DiMaskGuideParam;
import com.didichuxing.security.dimask.model.DiMaskGuideResponseResult;
import com.didichuxing.security.dimask.view.DiMaskDetectView;
import com.didichuxing.security.dimask.view.DiMaskGuideView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

/**
 * Ties the shared flow to mask-specific URLs, views, colours and upload body, and keeps the state
 * that later callbacks read.
 */
public class DiMaskBusinessStrategy extends BusinessStrategy<DiMaskGuideParam, DiMaskGuideResponseResult> {
    //Fragment所在的Activity
    public FragmentActivity activity;
    //引导页返回内容
    public DiMaskGuideResponseResult guideResponse;
    /**
     * Set by createDetectStrategy; prepareUploadRequestBody reads the captured photo from it, so
     * it must exist before an upload is prepared.
     */
    public DiMaskDetectStrategy detectStrategy;

    public DiMaskBusinessStrategy(OneSdkParam param) {
        super(param);
    }

    /**
     * Picks which upload trace to report by whether the compare call returned a body.
     */
    @Override
    public void onCompareResponseTrace(BuryPoint buryPoint, BuryPointMethodParams params) {
        if (params.result != null) {
            // optInt yields 0 when the response has no status key, so a missing status is reported
            // as 0.
            int status = params.result.optInt("status");
            getDetectController().getBuryPoint().reportUploadTkStatus(params.code, params.message, status, 0, params.requestTime, params.responseTime, null);
        } else {
            getDetectController().getBuryPoint().reportUploadTkWithRid(params.code, params.message, 0, params.requestTime, params.responseTime, null);
        }
    }

    /**
     * Ends the flow with the given code and message; for the two codes checked here it first shows
     * the no-network toast.
     */
    @Override
    public void onCompareFailed(int code, String msg, JSONObject response) {
        if (OneSdkError.ERROR_700005.code == code || OneSdkError.ERROR_700004.code == code) {
            ToastHelper.showShortInfo(activity, R.string.dmsk_no_net_connected_toast);
        }
        finishFlow(new OneSdkError(code, msg), null);
    }

    /**
     * Parses the compare response and shows a result dialog; the flow ends only when the user acts
     * on that dialog.
     */
    @Override
    public void onCompareSuccess(JSONObject jsonObject) {
        DiMaskCompareResult result = GsonUtils.fromJson(jsonObject.toString(), DiMaskCompareResult.class);
        // A response that cannot be parsed, or one without a result page, is treated as a data
        // error and ends the flow through onCompareFailed.
        if (result == null || result.resultPage == null) {
            onCompareFailed(OneSdkError.DATA_ERROR.code, null, null);
            return;
        }

        // 0、2通过，其余不通过
        boolean pass = result.status == 0 || result.status == 2;
        // Example: status 2 shows the single-button dialog, and OK finishes with ERROR_100000 and
        // the raw JSON; status 1 goes to the retry/cancel dialog instead.
        if (pass) {
            OneSdkDialog dialog = getDetectController().getDialog();
            dialog.showSingleButtonDialog(result.resultPage.title, result.resultPage.text, OneSdkManager.getLocalizedString(R.string.dmsk_dialog_ok), new OneSdkFaceNotifyDialog.CustomClickListener() {
                @Override
                public void onClick() {
                    DiMaskBusinessStrategy.this.finishFlow(OneSdkError.ERROR_100000, jsonObject);
                }
            }, null);
        } else {
            // Failure dialog shows only the title, with no body text; retry restarts detection
            // through the presenter, and cancel records the status and finishes with ERROR_700001.
            getDetectController().getDialog().showTwoButtonDialog(result.resultPage.title, null,
                    OneSdkManager.getLocalizedString(R.string.dmsk_dialog_retry), new OneSdkFaceNotifyDialog.CustomClickListener() {
                        @Override
                        public void onClick() {
                            DiMaskBusinessStrategy.this.getDetectController().getBuryPoint().trackRetryClick();
                            DiMaskBusinessStrategy.this.getDetectPresenter().onRetry();
                        }
                    }, OneSdkManager.getLocalizedString(R.string.dmsk_dialog_cancel), new OneSdkFaceNotifyDialog.CustomClickListener() {
                        @Override
                        public void onClick() {
                            DiMaskBusinessStrategy.this.getDetectController().getBuryPoint().trackDialogCancelClick(result.status);
                            DiMaskBusinessStrategy.this.finishFlow(OneSdkError.ERROR_700001, null);
                        }
                    }, null);
        }
    }

    /**
     * Must run before the guide view, detect strategy or detect view are created, since all of
     * them read the guideResponse stored here.
     */
    @Override
    public GuideResponseResult convertGuideResponse(DiMaskGuideResponseResult guideResponse) {
        this.guideResponse = guideResponse;

        // Always builds exactly one card, so the guide shows a single step with fixed typesetting
        // 2.
        GuideResponseResult result = new GuideResponseResult();
        result.cards = new LinkedList<>();
        GuideResponseResult.Card card = new GuideResponseResult.Card();
        card.guidePageSwitch = guideResponse.showGuidePage;
        card.viewColor = createViewColor();
        card.cardImgDesc = guideResponse.guidePage.title;
        card.hintWriting = guideResponse.guidePage.notice;
        card.previewUrl = guideResponse.guidePage.samplePicUrl;
        card.typesetting = 2;
        result.cards.add(card);
        return result;
    }

    @Override
    public DiMaskGuideParam buildGuideParam() {
        DiMaskGuideParam diMaskGuideParam = new DiMaskGuideParam();
        diMaskGuideParam.sessionId = oneSdkParam.oneId;
        diMaskGuideParam.token = oneSdkParam.token;
        return diMaskGuideParam;
    }

    /**
     * 构建Detect相关的策略类，可控制拍照等操作
     */
    @Override
    public DetectStrategy createDetectStrategy() {
        // Takes the guide response stored by convertGuideResponse, so it needs that call to have
        // run first.
        detectStrategy = new DiMaskDetectStrategy(this, guideResponse);
        return detectStrategy;
    }

    @Override
    public String getBuryPointUrl() {
        return OneSdkManager.buildBaseUrl("sec/risk-gateway/common/dd_mask_report_sdk_digital_oneid?apiVersion=1.0.0&postKey=data");
    }

    public int getDetectType() {
        return 4;
    }

    @Override
    public String getPermissionInstruction(int detectStep) {
        return OneSdkManager.getLocalizedString(R.string.dmsk_camera_permission_instruction);
    }

    /**
     * Remembers the activity so that onCompareFailed can show its toast later.
     */
    @Override
    public BaseDetectPresenter createDetectPresenter(FragmentActivity activity, PageParams params,
                                                     DetectStrategy detectStrategy) {
        this.activity = activity;
        return new DetectPresenterImpl(activity, params, detectStrategy, this) {
            @Override
            public void showExitDialog(OneSdkFaceNotifyDialog.CustomClickListener listener, OneSdkFaceNotifyDialog.CustomClickListener listener1) {
                // The two listeners are passed to the exit alert in reverse order.
                this.getDialog().showExitAlertDialog(listener1, listener);
            }
        };
    }

    @Override
    public BaseDetectView createDetectView(int detectStep) {
        return new DiMaskDetectView() {
            @Override
            public void attach(FragmentActivity a, IDetectViewListener l) {
                super.attach(a, l);
                setTipsText(guideResponse.detectPage.text);
            }

            @Override
            public void setCardTitle(String nextStep) {
                super.setCardTitle(guideResponse.detectPage.title);
            }
        };
    }

    @Override
    public BaseGuidePresenter createGuidePresenter(FragmentActivity activity, PageParams params) {
        return new GuidePresenterImpl(activity, params) {
            @Override
            public void showNotifyDialog(OneSdkFaceNotifyDialog.CustomClickListener listener, OneSdkFaceNotifyDialog.CustomClickListener listener1) {
                // No confirm dialog is shown. The second listener is invoked at once.
                listener1.onClick();
            }
        };
    }

    @Override
    public BaseGuideView createGuideView(int typesetting) {
        DiMaskGuideView diMaskGuideView = new DiMaskGuideView();
        diMaskGuideView.setTitle(guideResponse.guidePage.text);
        return diMaskGuideView;
    }

    @Override
    public Class<DiMaskGuideResponseResult> getGuideResponseClass() {
        return DiMaskGuideResponseResult.class;
    }

    @Override
    public String getGuideUrl() {
        return OneSdkManager.buildUrl("sec/risk-gateway/common/dd_mask_guide?apiVersion=1.0.0");
    }

    /**
     * Builds the multipart upload body and hands it to the callback synchronously.
     */
    @Override
    public void prepareUploadRequestBody(int detectStep, IUploadRequestBodyCallback callback) {
        DiMaskDetectStrategy.CaptureData data = detectStrategy.buildCaptureData();
        byte[] imageBytes = null;
        // A failed JPEG conversion is only logged, so imageBytes stays null and the body is sent
        // without an image.
        try {
            imageBytes = MarkPicProcessor.bitmapToJpeg(data.bitmap);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        Map<String, Object> bodyParams = new HashMap<>();
        // A fresh key is made for each upload. The image is encrypted with the raw key, and the
        // key itself is encrypted and sent in the extra field as sc.
        byte[] clientSecret = Encrypter.generateKey();
        DiMaskUploadParams params = new DiMaskUploadParams();
        params.sc = Encrypter.encryptKey(clientSecret);
        params.omega_oid = Omega.getOmegaId();
        bodyParams.put("sessionId", oneSdkParam.oneId);
        bodyParams.put("token", oneSdkParam.token);

        if (imageBytes != null) {
            byte[] encrypt = Encrypter.encryptBytes(imageBytes, clientSecret);
            // If image encryption returns null, the bestImg key is still present but maps to null.
            bodyParams.put("bestImg", encrypt != null ? new MultiSerializerForAccessSecurity.MemJpg(encrypt, "bestImg1.jpg") : null);
        }
        bodyParams.put("extra", GsonUtils.toJson(params, true));
        callback.onRequestBodyReady(bodyParams);
    }

    @Override
    public String getCompareUrl() {
        return OneSdkManager.buildUrl("sec/risk-gateway/common/dd_mask_verify?apiVersion=1.0.0");
    }

    /**
     * Starts from the default theme and gradient colours and overrides them by launch style.
     * Styles 1 and 2 use one flat colour for the theme and both gradient stops, style 3 sets three
     * distinct colours, and any other style keeps the defaults.
     */
    private GuideResponseResult.ViewColor createViewColor() {
        GuideResponseResult.ViewColor viewColor = new GuideResponseResult.ViewColor();
        viewColor.themeColor = "#FC9153";
        viewColor.gradientStartColor = "#FF5303";
        viewColor.gradientEndColor = "#FF9143";

        int style = OneSdkManager.getCurrentParam().style;
        //#7F00FF
        if (style == 1) {
            viewColor.themeColor = "#7F00FF";
            viewColor.gradientStartColor = "#7F00FF";
            viewColor.gradientEndColor = "#7F00FF";
            //#FF009D
        } else if (style == 2) {
            viewColor.themeColor = "#FF009D";
            viewColor.gradientStartColor = "#FF009D";
            viewColor.gradientEndColor = "#FF009D";
            //#2D5CB9
        } else if (style == 3) {
            viewColor.themeColor = "#2D5CB9";
            viewColor.gradientStartColor = "#363E53";
            viewColor.gradientEndColor = "#4F5E83";
        }
        return viewColor;
    }

    private Map<String, Object> createBaseParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("apiVersion", "1.0.0");
        return params;
    }
}
