/*
 * Shows the dialog after a failed face-compare step and routes the user's choice either to an
 * appeal flow or to a failed result on the activity. showCompareFailedDialog picks the title,
 * message and buttons from the AppealParam. A non-empty oneId gives an appeal prompt with appeal
 * and exit buttons; otherwise there is a single button that finishes with failure. The appeal
 * button either launches AppealLauncher directly or, for eidAppealV2 with plan 3, first requests
 * an eid session id. In that case the appeal launches whether or not the request succeeds. Every
 * failure button ends in finishWithError, which attaches the server code and message to the
 * result.
 */
package com.didichuxing.diface.biz.bioassay;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;

import com.didichuxing.dfbasesdk.utils.GsonUtils;
import com.didichuxing.diface.R;
import com.didichuxing.diface.act.DFBaseAct;
import com.didichuxing.diface.appeal.AppealLauncher;
import com.didichuxing.diface.appeal.AppealParam;
import com.didichuxing.diface.appeal.ILogInterface;
import com.didichuxing.diface.appeal.internal.EidAppealModel;
import com.didichuxing.diface.appeal.internal.EidOneIdResponse;
import com.didichuxing.diface.biz.bioassay.fpp.DFBioassayFailedAct;
import com.didichuxing.diface.core.DiFaceFacade;
import com.didichuxing.diface.core.DiFaceResult;
import com.didichuxing.diface.utils.HttpUtils;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.security.packeid.EidGuideParam;

import java.io.IOException;
import java.util.HashMap;

public class ShowCompareFailedDialog {

    public static void showCompareFailedDialog(final DFBaseAct act, final AppealParam param,
                                               final String pageName) {
        boolean idRecognizeDialog = false;
        int titleRes = R.string.df_bi_failed_act_compare_failed_title;
        // The server message is the default; the branches below either replace it or style it.
        CharSequence msg = param.serviceMsg;//默认使用服务端的文案
        // 识别身份证
        if (!TextUtils.isEmpty(param.getOneId())) {
            idRecognizeDialog = true;
            titleRes = R.string.df_bi_failed_act_id_recognize_failed_title;
            msg = act.getString(R.string.df_face_notify_dialog_need_appeal_msg);
        } else {
            // 高亮服务端文案中的姓名
            if (param.serviceCode == 100001) {
                String keyWord = param.name;
                if (!TextUtils.isEmpty(keyWord) && param.serviceMsg.contains(keyWord)) {
                    SpannableString temp = new SpannableString(param.serviceMsg);
                    msg = temp;
                    int start = param.serviceMsg.indexOf(keyWord);
                    int end = start + keyWord.length();

                    TypedValue typedValue = new TypedValue();
                    // 这里取当前context的theme
                    act.getTheme().resolveAttribute(R.attr.df_orange_martin, typedValue, false);
                    temp.setSpan(new ForegroundColorSpan(typedValue.data), start, end, Spannable
                            .SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else if (param.serviceCode == 100004) {
                // 系统错误
                msg = "";
                titleRes = R.string.df_bi_failed_act_system_error_title;
            }
        }

        // pageName is used only when the facade enables touch data, as the touch-recording
        // dialog's page name.
        final FaceNotifyDialog dialog = new FaceNotifyDialog(act, titleRes, pageName)
                .setMessage(msg);

        if (idRecognizeDialog) {
            dialog.setMainButton(R.string.df_goto_appeal, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            DiFaceFacade.getInstance().reportEvent("58");

                            // Only eidAppealV2 with appeal plan 3 goes through the session
                            // request. In that path the activity is finished inside the request
                            // callback after the appeal launches, not here.
                            if (param.eidAppealV2 && param.getAppealPlan() == 3) {


                                startEidAppeal(act, param);
                            } else {
                                // On the direct path the activity finishes before the appeal is
                                // launched.
                                act.finish();
                                AppealLauncher.appealStart(act, param, HttpUtils.getBaseUrl(), new ILogInterface() {
                                    @Override
                                    public void log(String eventId, HashMap<String, Object> data,
                                                    HashMap<String, Object> omega) {
                                        DiFaceFacade.getInstance().logEvent(eventId, data, omega);
                                    }
                                });
                            }
                        }
                    })
                    .setSecondaryButton(R.string.df_exit, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finishWithFailure(act, param.serviceCode, param.serviceMsg);
                        }
                    });
        } else {
            dialog.setMainButton(R.string.df_I_know, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finishWithFailure(act, param.serviceCode, param.serviceMsg);
                }
            });
        }

        dialog.show();
    }

    /**
     * Delegates to finishWithError with the same arguments.
     */
    public static void finishWithFailure(DFBaseAct act, int errorCode, String errorMsg) {
        finishWithError(act, errorCode, errorMsg);
    }

    public static void finishWithError(DFBaseAct act, int errorCode, String errorMsg) {
        DiFaceFacade.getInstance().reportEvent("59");
        // The result built from the code also carries the raw server values: innerType 2, plus
        // innerCode and innerMsg. For example, code 100004 is stored as innerCode 100004.
        DiFaceResult resultBean = DFBioassayFailedAct.buildResult(errorCode);
        HashMap<String, Object> data = new HashMap();
        data.put("innerType", 2);
        data.put("innerMsg", errorMsg);
        data.put("innerCode", errorCode);
        resultBean.data = data;
        act.finishWithResult(resultBean);
    }

    public static void startEidAppeal(final Activity act, final AppealParam param) {
        requestEidSession(act, param);
    }

    public static void requestEidSession(final Activity act, final AppealParam param) {
        RpcServiceFactory serviceFactory = new RpcServiceFactory(act);
        EidAppealModel.EidAppealRequest request = serviceFactory.newRpcService(EidAppealModel.EidAppealRequest.class,
                HttpUtils.getBaseUrl());
        HashMap<String, Object> body = new HashMap<>();
        body.put("token", param.token);
        // 业务线码
        body.put("bizCode", param.bizCode);
        // 用户oneId
        body.put("oneId", param.getOneId());

        EidGuideParam.DataJson dataJson = new EidGuideParam.DataJson();
        dataJson.secBizCode = param.bizCode;
        // dataJson travels as a JSON string inside the body and repeats bizCode as secBizCode.
        body.put("dataJson", GsonUtils.toJson(dataJson, true));
        HashMap<String, Object> params = new HashMap<>();
        // apiVersion goes in the separate params map rather than in the body.
        params.put("apiVersion", "1.0.0");
        request.getEidSessionId(body, params, new RpcService.Callback<EidOneIdResponse>() {
            @Override
            public void onSuccess(EidOneIdResponse eidOneIdResponse) {
                // The session id is set only when the response, its data and its result are all
                // present. Otherwise the appeal still starts, and no session id is set.
                if (eidOneIdResponse != null
                        && eidOneIdResponse.data != null
                        && eidOneIdResponse.data.result != null) {
                    String sessionId = eidOneIdResponse.data.result.sessionId;
                    param.setAppealSessionId(sessionId);
                }
                AppealLauncher.appealStart(act, param, HttpUtils.getBaseUrl(), new ILogInterface() {
                    @Override
                    public void log(String eventId, HashMap<String, Object> data,
                                    HashMap<String, Object> omega) {
                        DiFaceFacade.getInstance().logEvent(eventId, data, omega);
                    }
                });
                act.finish();
            }

            @Override
            public void onFailure(IOException e) {
                // A network failure does not block the appeal. It launches without setting a
                // session id, and the activity finishes, the same as a success that lacks an id.
                AppealLauncher.appealStart(act, param, HttpUtils.getBaseUrl(), new ILogInterface() {
                    @Override
                    public void log(String eventId, HashMap<String, Object> data,
                                    HashMap<String, Object> omega) {
                        DiFaceFacade.getInstance().logEvent(eventId, data, omega);
                    }
                });
                act.finish();
            }
        });
    }
}
