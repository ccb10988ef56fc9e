/*
 * Runs a one-photo capture check through the SDK's generic guide, detect, upload and verify flow
 * by overriding the BusinessStrategy hooks. createGuideParam sends the session id and token with
 * the guide request. convertGuideResponse stores the typed reply in guideResponse, and the view
 * factories later read their texts from that field, so they must run after it.
 * createDetectPresenter records the activity that onError uses for toasts. buildUploadBody
 * encrypts the image held by detectStrategy with a fresh key, and handleVerifyResult turns the
 * verify reply into either a finish dialog or a retry dialog.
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
import com.didi.safety.onesdk.mark.MarkPicHelper;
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

public class DiMaskBusinessStrategy extends BusinessStrategy<DiMaskGuideParam, DiMaskGuideResponseResult> {
    //Fragment所在的Activity
    public FragmentActivity activity;
    //引导页返回内容
    public DiMaskGuideResponseResult guideResponse;
    public DiMaskDetectStrategy detectStrategy;

    public DiMaskBusinessStrategy(OneSdkParam param) {
        super(param);
    }

    @Override
    public void reportBuryPoint(BuryPoint buryPoint, BuryPointMethodParams params) {
        // When the bury point carries a response body, its "status" field is reported with the
        // event; optInt gives 0 if the field is absent. Without a body, the plain report without a
        // status is used.
        if (params.responseJson != null) {
            int status = params.responseJson.optInt("status");
            getController().getReporter().reportWithStatus(params.eventId, params.eventType, status, params.code, params.message, params.extraParams);
        } else {
            getController().getReporter().report(params.eventId, params.eventType, params.code, params.message, params.extraParams);
        }
    }

    @Override
    public void onError(int code, String msg, JSONObject response) {
        // Only these two network codes show the no-connection toast, but every error then finishes
        // the flow with the code and message. activity stays null until createDetectPresenter has
        // run.
        if (OneSdkError.ERROR_700005.code == code || OneSdkError.NETWORK_TIMEOUT.code == code) {
            ToastHelper.showShortInfo(activity, R.string.dmsk_no_net_connected_toast);
        }
        finishWithResult(new OneSdkError(code, msg), null);
    }

    @Override
    public void handleVerifyResult(JSONObject jsonObject) {
        DiMaskCompareResult result = GsonUtils.fromJson(jsonObject.toString(), DiMaskCompareResult.class);
        // A reply that does not parse, or that lacks resultPage, is reported as a data parse error
        // instead of showing a dialog, because both dialogs read resultPage.title.
        if (result == null || result.resultPage == null) {
            onRequestFailed(OneSdkError.DATA_PARSE_ERROR.code, null);
            return;
        }

        // 0、2通过，其余不通过
        boolean pass = result.status == 0 || result.status == 2;
        // Example: status 2 passes and shows one OK button, which finishes with ERROR_100000 and
        // the original JSON. Status 1 fails and shows retry, which reports the click and calls
        // retry(), and cancel, which reports the click and finishes with ERROR_700001 and no data.
        if (pass) {
            OneSdkDialog dialog = getController().getDialog();
            dialog.showSingleButtonDialog(result.resultPage.title, result.resultPage.text, OneSdkManager.getString(R.string.dmsk_dialog_ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DiMaskBusinessStrategy.this.finishWithResult(OneSdkError.ERROR_100000, jsonObject);
                }
            });
        } else {
            getController().getDialog().showTwoButtonDialog(result.resultPage.title, null,
                    OneSdkManager.getString(R.string.dmsk_dialog_retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DiMaskBusinessStrategy.this.getController().getReporter().reportRetryClick();
                            DiMaskBusinessStrategy.this.retry();
                        }
                    }, OneSdkManager.getString(R.string.dmsk_dialog_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DiMaskBusinessStrategy.this.getController().getReporter().reportCancelClick();
                            DiMaskBusinessStrategy.this.finishWithResult(OneSdkError.ERROR_700001, null);
                        }
                    });
        }
    }

    @Override
    public GuideResponseResult convertGuideResponse(DiMaskGuideResponseResult guideResponse) {
        // Kept in a field because createDetectView and createGuideView dereference
        // guideResponse.detectPage and guideResponse.guidePage. Calling them before this
        // conversion would throw a NullPointerException.
        this.guideResponse = guideResponse;

        GuideResponseResult result = new GuideResponseResult();
        // Builds a single card. Its texts and sample picture come from guidePage, its colors come
        // from createViewColor, and its typesetting value is 2.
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
    public DiMaskGuideParam createGuideParam() {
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
        // Stored so that buildUploadBody can read the captured image later. An upload that runs
        // before this call would hit a null field.
        detectStrategy = new DiMaskDetectStrategy(this, guideResponse);
        return detectStrategy;
    }

    @Override
    public String getReportUrl() {
        return OneSdkManager.buildUploadUrl("sec/risk-gateway/common/dd_mask_report_sdk_digital_oneid?apiVersion=1.0.0&postKey=data");
    }

    @Override
    public int getDetectType() {
        return 4;
    }

    @Override
    public String getCameraPermissionHint(int detectStep) {
        return OneSdkManager.getString(R.string.dmsk_camera_permission_instruction);
    }

    @Override
    public BaseDetectPresenter createDetectPresenter(FragmentActivity activity, PageParams params,
                                                     DetectStrategy detectStrategy) {
        this.activity = activity;
        // The presenter swaps the two listeners when forwarding them to the dialog's
        // showExitDialog, so the dialog receives them in reversed order.
        return new DetectPresenterImpl(activity, params, detectStrategy, this) {
            @Override
            public void showExitDialog(View.OnClickListener listener, View.OnClickListener listener1) {
                this.getDialog().showExitDialog(listener1, listener);
            }
        };
    }

    @Override
    public BaseDetectView createDetectView(int detectStep) {
        // The tips text and the title both come from detectPage of the stored guide response. The
        // nextStep argument passed to showTitle is ignored.
        return new DiMaskDetectView() {
            @Override
            public void onAttach(FragmentActivity a, IDetectViewListener l) {
                super.onAttach(a, l);
                setTipsText(guideResponse.detectPage.text);
            }

            @Override
            public void showTitle(String nextStep) {
                super.showTitle(guideResponse.detectPage.title);
            }
        };
    }

    @Override
    public BaseGuidePresenter createGuidePresenter(FragmentActivity activity, PageParams params) {
        return new GuidePresenterImpl(activity, params) {
            @Override
            public void showConfirmDialog(View.OnClickListener listener, View.OnClickListener listener1) {
                // The confirmation dialog is skipped: the second listener is invoked directly with
                // a null View, so that listener must not use its argument.
                listener1.onClick(null);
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

    @Override
    public void buildUploadBody(int detectStep, IUploadRequestBodyCallback callback) {
        // The JPEG is re-encoded from a bitmap decoded out of the captured bytes. If compression
        // throws, imageBytes stays null and the body is sent without a bestImg entry.
        DiMaskDetectStrategy.CaptureData data = detectStrategy.buildCaptureData();
        byte[] imageBytes = null;
        try {
            imageBytes = MarkPicHelper.toJpegBytes(data.bitmap);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        Map<String, Object> bodyParams = new HashMap<>();
        // A new key is generated for each upload. The key goes into extra.sc in its encrypted
        // form, and the same raw key encrypts the image bytes.
        byte[] clientSecret = Encrypter.generateKey();
        DiMaskUploadParams params = new DiMaskUploadParams();
        params.sc = Encrypter.encryptKey(clientSecret);
        params.omega_oid = Omega.getOmegaId();
        bodyParams.put("sessionId", oneSdkParam.oneId);
        bodyParams.put("token", oneSdkParam.token);

        if (imageBytes != null) {
            byte[] encrypt = Encrypter.encryptData(imageBytes, clientSecret);
            // If encryption returns null, bestImg is still put with a null value, unlike the
            // no-image case, where the key is absent.
            bodyParams.put("bestImg", encrypt != null ? new MultiSerializerForAccessSecurity.MemJpg(encrypt, "bestImg1.jpg") : null);
        }
        bodyParams.put("extra", GsonUtils.toJson(params, true));
        callback.onBodyBuilt(bodyParams);
    }

    @Override
    public String getVerifyUrl() {
        return OneSdkManager.buildUrl("sec/risk-gateway/common/dd_mask_verify?apiVersion=1.0.0");
    }

    /**
     * The defaults are an orange theme with an orange gradient. Config style 1 or 2 replaces all
     * three colors with one flat color. Style 3 gives theme #2D5CB9 with a gradient from #363E53
     * to #4F5E83. Any other style keeps the defaults.
     */
    private GuideResponseResult.ViewColor createViewColor() {
        GuideResponseResult.ViewColor viewColor = new GuideResponseResult.ViewColor();
        viewColor.themeColor = "#FC9153";
        viewColor.gradientStartColor = "#FF5303";
        viewColor.gradientEndColor = "#FF9143";

        int style = OneSdkManager.getConfig().style;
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

    /**
     * Builds a fresh map whose only entry is apiVersion.
     */
    private Map<String, Object> createBaseParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("apiVersion", "1.0.0");
        return params;
    }
}
