/*
 * Shows the face-comparison failure dialog and, when an appeal is offered, sends the user into an
 * NFC appeal, an eID appeal, or a direct appeal launch. showCompareFailedDialog chooses the dialog
 * from the face session id and error code, and the appeal button picks the flow from appealPlan,
 * NFC support and eID availability. The eID flow asks the server for an appeal session id; when
 * encryption is enabled, its body is encrypted with a fresh key stored in the static sessionKey,
 * which the response callback later uses to decrypt the reply. Concurrent requests therefore share
 * one key slot, and the last buildApplyParams call wins.
 */
package com.didi.security.diface;

import android.annotation.SuppressLint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.business.ApolloHolder;
import com.didi.safety.onesdk.business.BuryPoint;
import com.didi.safety.onesdk.business.DetectController;
import com.didi.safety.onesdk.business.OneSdkDialog;
import com.didi.safety.onesdk.encrypt.ParamsEncryptUtil;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.ui.OneSdkFaceNotifyDialog;
import com.didi.safety.onesdk.util.JsonUtils;
import com.didi.safety.onesdk.util.NfcUtil;
import com.didi.security.diface.appeal.AppealLauncher;
import com.didi.security.diface.appeal.AppealParam;
import com.didi.security.diface.appeal.activity.EidOneIdResponse;
import com.didi.security.diface.appeal.eid.FaceNfcAppealParam;
import com.didi.security.diface.appeal.eid.FaceNfcFacade;
import com.didi.security.diface.appeal.eid.FaceNfcHttpHelper;
import com.didi.security.diface.appeal.model.ApplyEidOneIdParam;
import com.didi.security.diface.behavior.DiFaceService;
import com.didi.security.diface.utils.ApiUtil;
import com.didichuxing.dfbasesdk.encrypt.Encrypter;
import com.didichuxing.dfbasesdk.utils.DiSafetyLoading;
import com.didichuxing.dfbasesdk.utils.GsonUtils;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.security.packeid.EidGuideParam;
import com.didichuxing.security.packeid.PackEidEntrance;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ShowCompareFailedDialog {

    /**
     * Set only by buildApplyParams when encryption is enabled; otherwise it keeps whatever an
     * earlier call left, null at first.
     */
    public static byte[] sessionKey;


    public static void startNfcAppeal(DetectController detectController, AppealParam appealParam) {
        startFaceNfcAppeal(detectController, appealParam);
    }

    public static void startEidAppeal(DetectController controller, AppealParam appealParam) {
        startEidOneIdAppeal(controller, appealParam);
    }

    public static byte[] getSessionKey() {
        return sessionKey;
    }

    /**
     * Picks the encrypted or plain endpoint with the same flag that buildApplyParams checks, so
     * the body format matches the URL.
     */
    public static void startEidOneIdAppeal(final DetectController controller, final AppealParam appealParam) {
        final long startTime = System.currentTimeMillis();
        String url = OneSdkManager.buildUrl(ApiUtil.BASE_PATH + (ApolloHolder.isEncryptEnabled(BIZ_TYPE.TYPE_FACE.toString())
                ? "/dd_face_apply_eid_sessionid_v2_encrypt" : "/dd_face_apply_eid_sessionid_v2"));
        DiFaceService model = new RpcServiceFactory(OneSdkManager.getContext()).newRpcService(DiFaceService.class, url);
        ApplyEidOneIdParam oneIdParam = new ApplyEidOneIdParam();
        oneIdParam.token = appealParam.token;
        oneIdParam.bizCode = appealParam.bizCode;
        oneIdParam.oneId = appealParam.getFaceSessionId();
        EidGuideParam.DataJson eidGuideParam = new EidGuideParam.DataJson();
        // dataJson carries a default-constructed guide parameter serialised to JSON.
        oneIdParam.dataJson = GsonUtils.toJson(eidGuideParam, true);

        Map<String, Object> params = buildApplyParams(oneIdParam);
        Map<String, Object> header = new HashMap<>();
        header.put("apiVersion", "1.0.0");
        model.postJson(params, header, new RpcService.Callback<String>() {
            @Override
            public void onSuccess(String response) {
                // Uses the key from the buildApplyParams call made for this request, unless
                // another request has replaced it in the meantime.
                response = ParamsEncryptUtil.decryptResult(response, getSessionKey());
                EidOneIdResponse response1 = GsonUtils.fromJson(response, EidOneIdResponse.class);
                if (response1 != null) {
                    // The appeal session id and the timing report are recorded only when both data
                    // and data.result are present.
                    boolean valid = true;
                    valid &= response1.data != null;
                    valid = valid && response1.data.result != null;
                    if (valid) {
                        String sessionId = response1.data.result.sessionId;
                        appealParam.setAppealSessionId(sessionId);
                        controller.getBuryPoint().reportAppealpgEidSessionTk(response1.data.code, response1.data.message, startTime, System.currentTimeMillis());
                    }
                }
                // The appeal launches whether or not a session id was obtained, and the controller
                // then exits.
                AppealLauncher.appealStart(OneSdkManager.getContext(), appealParam);
                if (null != controller) {
                    controller.exit();
                }
            }

            @Override
            public void onFailure(IOException e) {
                // On network failure the appeal still launches, then the controller exits and a
                // failure with code -1 and the exception text is reported.
                AppealLauncher.appealStart(OneSdkManager.getContext(), appealParam);
                if (null != controller) {
                    controller.exit();
                    controller.getBuryPoint().reportAppealpgEidSessionTk(-1, e.toString(),startTime,System.currentTimeMillis());
                }
            }
        });
    }


    /**
     * In encrypted mode this returns only "enReq", holding the JSON encrypted with a new key, and
     * "key", holding that key in encrypted form. In plain mode it returns the parameter's fields
     * as a map.
     */
    public static Map<String, Object> buildApplyParams(ApplyEidOneIdParam oneIdParam) {
        if (ApolloHolder.isEncryptEnabled(BIZ_TYPE.TYPE_FACE.toString())) {
            Map<String, Object> params = new HashMap<>();
            sessionKey = Encrypter.generateKey();
            String body = Encrypter.encrypt(JsonUtils.toJsonObject(oneIdParam).toString(), sessionKey);
            params.put("enReq", body);
            params.put("key", Encrypter.encryptKey(sessionKey));
            return params;
        }
        return JsonUtils.toMap(oneIdParam);

    }

    @SuppressLint("ResourceAsColor")
    public static void showCompareFailedDialog(final DetectController controller, final AppealParam appealParam) {
        // message may be replaced for display, while errMsg keeps the original text for the error
        // reported on exit.
        String message = appealParam.errMsg;
        final int errCode = appealParam.errCode;
        final String errMsg = message;

        int title = R.string.safety_onesdk_df_dialog_compare_fail;
        boolean showPlanB = false;
        // Without a face session id only a failure dialog with an exit button is shown; with one,
        // a recognition-failure dialog that also offers an appeal is shown.
        if (TextUtils.isEmpty(appealParam.getFaceSessionId())) {
            if (errCode == 100001) {
                String name = appealParam.name;
                // errMsg must be non-null when a non-empty name is set; the first occurrence of
                // the name is coloured.
                if (!TextUtils.isEmpty(name) && errMsg.contains(name)) {
                    Spannable spannable = new SpannableString(errMsg);
                    int start = errMsg.indexOf(name);
                    int end = start + name.length();
                    spannable.setSpan(new ForegroundColorSpan(OneSdkManager.getContext().getResources().getColor(R.color.orange)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    message = spannable.toString();
                }
            }else if (errCode == 100004){
                // For this code the system-error title is used and the message is blanked.
                title = R.string.safety_face_system_error;
                message = "";
            }
        } else {
            title = R.string.safety_onesdk_df_dialog_recognize_fail;
            showPlanB = true;
        }

        if (showPlanB){
            controller.getBuryPoint().reportUploadpgErrSw(errCode);
            controller.getDialog().showRecognizeFailDialog(message, new OneSdkFaceNotifyDialog.CustomClickListener() {
                @Override
                public void onClick() {
                    controller.getBuryPoint().reportUploadpgErrAppealBtCk(errCode);
                    // Plan 4 always goes the NFC route; the return keeps it out of the eID and
                    // direct-launch branch below.
                    if (appealParam.getAppealPlan() == 4) {
                        if (NfcUtil.isNfcSupported(OneSdkManager.getContext())) {
                            startNfcAppeal(controller, appealParam);
                        } else {

                            // Without NFC the user can only confirm, which exits with
                            // ERROR_700102.
                            controller.getDialog().showNfcNotSupportedDialog(new OneSdkFaceNotifyDialog.CustomClickListener() {
                                @Override
                                public void onClick() {
                                    controller.exitWithError(OneSdkError.ERROR_700102, null);
                                }
                            });
                        }
                        return;
                    }
                    boolean packEidError = false;
                    // Any Throwable, including a failure to load the eID module, is reported and
                    // leaves the flag false, so the code falls back to the direct appeal.
                    try {
                        packEidError = PackEidEntrance.isAvailable();
                    } catch (Throwable e) {
                        controller.getBuryPoint().reportAppealpgEidMissing();
                    }
                    // The eID appeal needs plan 3, eidAppealV2 and an available eID module; any
                    // other combination launches the appeal directly and exits.
                    if (appealParam.getAppealPlan() == 3
                            && appealParam.eidAppealV2
                            && packEidError) {
                        startEidAppeal(controller, appealParam);
                    } else {
                        AppealLauncher.appealStart(OneSdkManager.getContext(), appealParam);
                        controller.exit();
                    }
                }
            }, new OneSdkFaceNotifyDialog.CustomClickListener() {
                @Override
                public void onClick() {
                    controller.getBuryPoint().reportUploadpgErrExitBtCkUpload(errCode);
                    // Exits with the original code and unmodified message.
                    controller.exitWithError(new OneSdkError(errCode, errMsg), null);
                }
            });
        }else {
            // This dialog has only the exit action; no appeal is offered.
            controller.getDialog().showFailDialog(OneSdkManager.getLocalizedString(title), message, new OneSdkFaceNotifyDialog.CustomClickListener() {
                @Override
                public void onClick() {
                    controller.getBuryPoint().reportUploadpgErrExitBtCkUpload(errCode);
                    controller.exitWithError(new OneSdkError(errCode, errMsg), null);
                }
            });
        }
    }


    /**
     * Requests an NFC appeal session of type 1, with originalBizCode equal to bizCode and style 0
     * when no SDK params are set.
     */
    public static void startFaceNfcAppeal(final DetectController controller, final AppealParam appealParam) {
        FaceNfcAppealParam param = new FaceNfcAppealParam();
        param.token = appealParam.token;
        param.bizCode = appealParam.bizCode;
        param.type = 1;
        param.originalBizCode = param.bizCode;
        param.sessionId = appealParam.getFaceSessionId();
        if (null != OneSdkManager.getParam()) {
            param.style = OneSdkManager.getParam().style;
        }else{
            param.style = 0;
        }

        // The helper borrows the controller's loading view, dialog and report sink. Showing the
        // guide exits, a retry restarts the whole NFC appeal with the same parameters, and an
        // error exits with that error.
        FaceNfcHttpHelper.requestSessionId(param, new FaceNfcFacade.FaceNfcAppealCallback() {
            @Override
            public DiSafetyLoading getLoading() {
                return controller.getLoading();
            }

            @Override
            public OneSdkDialog getDialog() {
                return controller.getDialog();
            }

            @Override
            public BuryPoint getBuryPoint() {
                return controller.getBuryPoint();
            }

            @Override
            public void onGuideShown() {
                controller.exit();
            }

            @Override
            public void onRetry() {
                startNfcAppeal(controller, appealParam);
            }

            @Override
            public void onError(OneSdkError error) {
                controller.exitWithError(error, null);
            }
        });
    }


}
