/*
 * Drives the network side of an NFC identity-document appeal. requestSessionId fetches a session
 * id and hands it, with the still-open loading indicator, to the facade. submitEidCheck later
 * posts the check request and routes its result. Failures end in a dialog whose retry button runs
 * the same request again, or in a dialog that reports an OneSdkError through the caller's
 * callback. Both flows take their analytics, loading and dialog objects from their callback, and
 * report each request's timing and outcome to the bury point.
 */
package com.didi.security.diface.appeal.eid;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.R;
import com.didi.safety.onesdk.business.ApolloHolder;
import com.didi.safety.onesdk.business.BuryPoint;
import com.didi.safety.onesdk.business.OneSdkDialog;
import com.didi.safety.onesdk.encrypt.ParamsEncryptUtil;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.ui.OneSdkFaceNotifyDialog;
import com.didi.safety.onesdk.util.JsonUtils;
import com.didi.security.diface.appeal.activity.AppealResultAct;
import com.didi.security.diface.appeal.activity.EidOneIdResponse;
import com.didi.security.diface.appeal.model.ApplyEidOneIdParam;
import com.didi.security.diface.appeal.model.EidAppealSubmitParam;
import com.didi.security.diface.appeal.model.SubmitResult;
import com.didi.security.diface.behavior.DiFaceService;
import com.didi.security.diface.utils.ApiUtil;
import com.didichuxing.dfbasesdk.encrypt.Encrypter;
import com.didichuxing.dfbasesdk.http.AccessSecurityHttpHelper;
import com.didichuxing.dfbasesdk.utils.DiSafetyLoading;
import com.didichuxing.dfbasesdk.utils.GsonUtils;
import com.didichuxing.diface.utils.http.AbsHttpCallback;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Only static methods, with no shared state, so each call builds its own service, request body,
 * key and timing.
 */
public class FaceNfcHttpHelper {

    /**
     * 请求 sessionId
     */
    public static void requestSessionId(final FaceNfcAppealParam appealParam,
                  final FaceNfcFacade.FaceNfcAppealCallback callback) {
        // The encryption switch picks the encrypted endpoint, and the same switch decides below
        // whether the body goes out encrypted, so path and body format must agree.
        final String targetPath = ApolloHolder.isEncryptEnabled(BIZ_TYPE.TYPE_FACE.toString())
                ? "dd_face_apply_eid_sessionid_v2_encrypt" : "dd_face_apply_eid_sessionid_v2";
        final String targetUrl = OneSdkManager.buildUrl(ApiUtil.BASE_PATH + "/" + targetPath);

        DiFaceService diFaceService = new RpcServiceFactory(OneSdkManager.getContext())
                .newRpcService(DiFaceService.class, targetUrl);
        ApplyEidOneIdParam applyEidOneIdParam = new ApplyEidOneIdParam();
        applyEidOneIdParam.token = appealParam.token;
        applyEidOneIdParam.bizCode = appealParam.bizCode;
        applyEidOneIdParam.oneId = appealParam.oneId;
        // dataJson is always a default FaceNfcGuideParam.DataJson serialized with GsonUtils; no
        // field of appealParam goes into it.
        applyEidOneIdParam.dataJson = GsonUtils.toJson(
                new FaceNfcGuideParam.DataJson(), true);

        Map<String, Object> objectMap;
        final byte[] key;
        // Encrypted mode sends only two entries: the whole param as JSON, encrypted with a fresh
        // random key, under enReq, and that key itself encrypted under key. The raw key stays in
        // this method so the reply can be decrypted with it.
        if (ApolloHolder.isEncryptEnabled(BIZ_TYPE.TYPE_FACE.toString())) {
            objectMap = new HashMap<>();
            key = Encrypter.generateKey();
            String enParam = Encrypter.encrypt(JsonUtils.toJsonObject(applyEidOneIdParam).toString(), key);
            objectMap.put("enReq", enParam);
            objectMap.put("key", Encrypter.encryptKey(key));
        } else {
            objectMap = JsonUtils.toMap(applyEidOneIdParam);
            // Without encryption the param's fields are posted as plain entries, and key stays
            // null, which is also what the reply decryption receives.
            key = null;
        }

        // 显示 loading
        final DiSafetyLoading guideLoading = callback.getLoading().setMessage(OneSdkManager.getLocalizedString(
                com.didi.security.diface.R.string.safety_onesdk_toast_in_loading))
                .setIcon(R.drawable.safety_onesdk_loading);
        guideLoading.show();

        // Captured before the post so every bury point report covers the full round trip.
        final long startRequestSessionId = System.currentTimeMillis();

        Map<String, Object> headerParams = new HashMap<>();
        headerParams.put("apiVersion", "1.0.0");
        diFaceService.postJson(objectMap, headerParams,
                new RpcService.Callback<String>() {
                    @Override
                    public void onSuccess(String body) {
                        // Decrypts with the same key that encrypted the request; the callback
                        // captures it from the enclosing method.
                        String dataStr = ParamsEncryptUtil.decryptResult(body, key);
                        EidOneIdResponse eidOneIdResponse = GsonUtils.fromJson(dataStr,
                                EidOneIdResponse.class);
                        // A reply that fails to parse or lacks data counts as ERROR_700007, and
                        // its dialog offers a retry that restarts this whole request.
                        if (eidOneIdResponse == null || eidOneIdResponse.data == null) {
                            callback.getBuryPoint().reportRequestResult(targetPath,
                                    OneSdkError.ERROR_700007.code, "no data", startRequestSessionId,
                                    System.currentTimeMillis(),
                                    AccessSecurityHttpHelper.getUrlPath(targetUrl));
                            FaceNfcHttpHelper.showApplyErrorDialog(callback, targetPath,
                                    OneSdkManager.getLocalizedString(
                                            com.didi.security.diface.R.string.safety_onesdk_json_exception),
                                    OneSdkError.ERROR_700007, appealParam);
                            guideLoading.dismiss();
                            return;
                        }

                        // Success needs all three: code 100000, a result object and a non-empty
                        // sessionId. For example, code 100000 with an empty sessionId falls to the
                        // error branch, which reports code 100000 with the server message.
                        if (100000 == eidOneIdResponse.data.code
                                && eidOneIdResponse.data.result != null
                                && !TextUtils.isEmpty(eidOneIdResponse.data.result.sessionId)) {
                            callback.getBuryPoint().reportRequestSuccess(targetPath, startRequestSessionId,
                                    System.currentTimeMillis(), eidOneIdResponse.data.result.sessionId,
                                    AccessSecurityHttpHelper.getUrlPath(targetUrl));
                            // The session id is written onto the caller's param object, and that
                            // object carries it into the facade.
                            appealParam.sessionId = eidOneIdResponse.data.result.sessionId;
                            // loading 交由 facade 处理
                            startFaceNfc(callback, appealParam, guideLoading);
                            return;
                        } else {
                            callback.getBuryPoint().reportRequestResult(targetPath,
                                    eidOneIdResponse.data.code,
                                    eidOneIdResponse.data.message, startRequestSessionId,
                                    System.currentTimeMillis(),
                                    AccessSecurityHttpHelper.getUrlPath(targetUrl));
                            // Any other server code gets a single-button error dialog with no
                            // retry; closing it reports SERVER_ERROR, not the server's own code.
                            callback.getDialog().showErrorDialog(targetPath, eidOneIdResponse.data.code,
                                    eidOneIdResponse.data.message,
                                    new OneSdkFaceNotifyDialog.CustomClickListener() {
                                        @Override
                                        public void onClick() {
                                            callback.onError(OneSdkError.SERVER_ERROR);
                                        }
                                    });
                        }
                        // Reached only from the error branch, because the success branch returns
                        // before this line.
                        guideLoading.dismiss();
                    }

                    @Override
                    public void onFailure(IOException e) {
                        // Any IOException is reported as ERROR_700005 with the exception's text,
                        // then offered for retry the same way as the no-data case.
                        callback.getBuryPoint().reportRequestResult(targetPath,
                                OneSdkError.ERROR_700005.code, String.valueOf(e),
                                startRequestSessionId, System.currentTimeMillis(),
                                AccessSecurityHttpHelper.getUrlPath(targetUrl));
                        FaceNfcHttpHelper.showApplyErrorDialog(callback, targetPath,
                                OneSdkManager.getLocalizedString(
                                        com.didi.security.diface.R.string.safety_onesdk_net_exception),
                                OneSdkError.ERROR_700005, appealParam);
                        guideLoading.dismiss();
                    }
                });
    }

    /**
     * Retry calls requestSessionId again with the same param and callback, which builds a new
     * request, key and loading. The other button passes the given error to callback.onError.
     */
    public static void showApplyErrorDialog(final FaceNfcFacade.FaceNfcAppealCallback callback,
                    final String path, String errorMsg, final OneSdkError error,
                          final FaceNfcAppealParam appealParam) {
        callback.getDialog().showRetryDialog(path, error.code, errorMsg,
                new OneSdkFaceNotifyDialog.CustomClickListener() {
                    @Override
                    public void onClick() {
                        FaceNfcHttpHelper.requestSessionId(appealParam, callback);
                    }
                },
                new OneSdkFaceNotifyDialog.CustomClickListener() {
                    @Override
                    public void onClick() {
                        callback.onError(error);
                    }
                });
    }

    /**
     * ****************************  提交相关  *******************************
     *
     */

    public static void showSubmitErrorDialog(final FragmentActivity context, final String path,
                          final OneSdkError error, final CheckCallback submitCallback) {
        // Shows the JSON-exception text for every error passed in. Retry shows a new uploading
        // indicator and hands it to submitEidCheck, which then reuses it instead of creating one.
        submitCallback.getDialog().showRetryDialog( path,
                error.code, OneSdkManager.getLocalizedString(R.string.safety_onesdk_json_exception),
                new OneSdkFaceNotifyDialog.CustomClickListener() {
                    @Override
                    public void onClick() {
                        // 点击确定重新提交
                        DiSafetyLoading upLoading = submitCallback.getLoading().setMessage(
                                OneSdkManager.getLocalizedString(R.string.safety_onesdk_in_uploading));
                        upLoading.show();
                        FaceNfcHttpHelper.submitEidCheck(context, upLoading,
                                submitCallback);
                    }
                },
                new OneSdkFaceNotifyDialog.CustomClickListener() {
                    @Override
                    public void onClick() {
                        // Declining reports the same error the dialog was opened for.
                        submitCallback.onFail(error);
                    }
                });
    }

    public static void showCheckErrorDialog(final String path, int errCode, String errMsg,
                          final CheckCallback checkCallback) {
        // Only server codes 100005, 100006 and 100010 offer a retry, and that retry goes to
        // checkCallback.onRetry rather than resubmitting here. Any other code gets a single-button
        // dialog that ends in onFail(SERVER_ERROR).
        if (100005 == errCode || 100006 == errCode || 100010 == errCode) {
            checkCallback.getDialog().showRetryDialog(path, errCode, errMsg,
                    new OneSdkFaceNotifyDialog.CustomClickListener() {
                        @Override
                        public void onClick() {
                            checkCallback.onRetry();
                        }
                    },
                    new OneSdkFaceNotifyDialog.CustomClickListener() {
                        @Override
                        public void onClick() {
                            checkCallback.onFail(OneSdkError.SERVER_ERROR);
                        }
                    });
        } else {
            checkCallback.getDialog().showErrorDialog(path, errCode, errMsg,
                    new OneSdkFaceNotifyDialog.CustomClickListener() {
                        @Override
                        public void onClick() {
                            checkCallback.onFail(OneSdkError.SERVER_ERROR);
                        }
                    });
        }
    }

    /**
     * Picks the success icon from the SDK param's style: 1 and 2 have their own images, while 3,
     * any other value and a missing param (style 0) share the default image. Confirming the dialog
     * calls onSuccess.
     */
    public static void showCheckSuccessDialog(final FragmentActivity context, String msg,
                          final CheckCallback submitCallback) {
        int dialogIconId;
        final int style;
        if (OneSdkManager.getParam() != null) {
            style = OneSdkManager.getParam().style;
        } else {
            style = 0;
        }
        if (style == 1) {
            dialogIconId = com.didi.security.diface.R.drawable.onesdk_appeal_result_success1;
        } else if (style == 2) {
            dialogIconId = com.didi.security.diface.R.drawable.onesdk_appeal_result_success2;
        } else if (style == 3) {
            dialogIconId = com.didi.security.diface.R.drawable.onesdk_appeal_result_success;
        } else {
            dialogIconId = com.didi.security.diface.R.drawable.onesdk_appeal_result_success;
        }

        submitCallback.getDialog().showSuccessDialog( context, msg, dialogIconId,
                new OneSdkFaceNotifyDialog.CustomClickListener() {
                    @Override
                    public void onClick() {
                        submitCallback.onSuccess();
                    }
                });
    }

    /**
     * Posts the appeal check through FaceNfcCheckModel and turns the reply into one of three
     * outcomes: a success dialog, the underway result screen, or an error dialog.
     */
    public static void submitEidCheck(final FragmentActivity context,
                          DiSafetyLoading loading,
                          final CheckCallback checkCallback) {
        // The param comes from the facade singleton, and its sessionId must already be set,
        // because it becomes appealSessionId below.
        final FaceNfcAppealParam appealParam = FaceNfcFacade.getInstance().getAppealParam();

        EidAppealSubmitParam mAppealParam = new EidAppealSubmitParam();
        // Field names shift between the two params: the session id fetched earlier becomes
        // appealSessionId, while oneId is sent as sessionId.
        mAppealParam.appealSessionId = appealParam.sessionId;
        mAppealParam.sessionId = appealParam.oneId;
        mAppealParam.token = appealParam.token;
        mAppealParam.bizCode = appealParam.bizCode;

        FaceNfcCheckModel checkModel = new FaceNfcCheckModel(OneSdkManager.getContext());
        final String targetPath = checkModel.getEndpointName();
        final String targetUrl = checkModel.getRequestUrl();
        final long requestSubmitTime = System.currentTimeMillis();

        // A null loading means a first submit, so one is created and shown here; retries from
        // showSubmitErrorDialog pass in the one they already showed.
        final DiSafetyLoading finalLoading;
        if (loading == null) {
            finalLoading = checkCallback.getLoading().setMessage(
                    OneSdkManager.getLocalizedString(R.string.safety_onesdk_in_uploading));
            finalLoading.show();
        } else {
            finalLoading = loading;
        }

        // Both callback paths dismiss the loading first, so each outcome, including a retry that
        // shows a fresh indicator, starts with it closed.
        checkModel.submitAppeal(mAppealParam, null, new AbsHttpCallback<SubmitResult>() {
            @Override
            public void onSuccess(SubmitResult o) {
                finalLoading.dismiss();
                // A null body or null data is ERROR_700007. Every other reply, success included,
                // is reported with the server's own code and message.
                if (o == null || o.data == null) {
                    checkCallback.getBuryPoint().reportRequestResult(targetPath,
                            OneSdkError.ERROR_700007.code, "no data",
                            requestSubmitTime, System.currentTimeMillis(),
                            AccessSecurityHttpHelper.getUrlPath(targetUrl));
                    FaceNfcHttpHelper.showSubmitErrorDialog(context, targetPath, OneSdkError.ERROR_700007,
                            checkCallback);
                    return;
                } else {
                    checkCallback.getBuryPoint().reportRequestResult(targetPath,
                            o.data.code, o.data.message, requestSubmitTime, System.currentTimeMillis(),
                            AccessSecurityHttpHelper.getUrlPath(targetUrl));
                }

                if (100000 == o.data.code) {
                    showCheckSuccessDialog(context, o.data.message, checkCallback);
                } else if (SubmitResult.FAIL_CODE_UNDERWAY == o.data.code) {
                    String msgIfUnderway = o.data.message;
                    String[] tips = o.data.result != null ? o.data.result.highlightKeys : null;
                    AppealResultAct.start(context.getApplicationContext(), 2, msgIfUnderway, tips);
                    checkCallback.onUnderway();
                } else {
                    FaceNfcHttpHelper.showCheckErrorDialog(targetPath,
                            o.data.code, o.data.message, checkCallback);
                }
            }

            @Override
            public void onFailed(int errType, String errMsg) {
                finalLoading.dismiss();
                checkCallback.getBuryPoint().reportRequestResult(targetPath,
                        errType, errMsg, requestSubmitTime, System.currentTimeMillis(),
                        AccessSecurityHttpHelper.getUrlPath(targetUrl));
                // In SubmitModel, errType 1 marks an IOException and 2 an empty decrypted reply.
                // Here 1 maps to ERROR_700005 and any other value to ERROR_700007.
                if (1 == errType) {
                    FaceNfcHttpHelper.showSubmitErrorDialog(context, targetPath, OneSdkError.ERROR_700005,
                            checkCallback);
                } else {
                    FaceNfcHttpHelper.showSubmitErrorDialog(context, targetPath, OneSdkError.ERROR_700007,
                            checkCallback);
                }
            }
        });
    }

    /**
     * Passes the param, which now carries its sessionId, and the still-showing loading to the
     * facade singleton.
     */
    public static void startFaceNfc(FaceNfcFacade.FaceNfcAppealCallback callback,
                          FaceNfcAppealParam appealParam, DiSafetyLoading loading) {
        try {
            FaceNfcFacade.getInstance().start(appealParam, loading, callback);
        } catch (Throwable t) {
            // 忽略 facade 启动异常
        }
    }

    /**
     * The three getters supply the reporting, loading and dialog objects that every submit step
     * uses. The result methods are called from dialog buttons, except onUnderway, which is called
     * right after the result screen starts.
     */
    public interface CheckCallback {
        BuryPoint getBuryPoint();
        DiSafetyLoading getLoading();
        OneSdkDialog getDialog();

        void onSuccess();
        void onFail(OneSdkError error);
        void onRetry();
        void onUnderway();
    }
}
