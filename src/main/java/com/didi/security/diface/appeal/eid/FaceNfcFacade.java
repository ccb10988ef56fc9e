/*
 * Runs the entry step of the eid appeal flow: start stores the caller's parameters and callback,
 * then posts a guide request to the risk gateway. The response callback checks the envelope's
 * data, code and result in turn. It reports each outcome through the caller's BuryPoint, then
 * either opens FaceNfcGuideActivity with the parsed result or shows an error dialog from the
 * caller's OneSdkDialog. One shared instance holds the parameters, callback and theme colors, and
 * the guide page reads them back through getInstance. start must run before the other instance
 * methods, since requestGuide and getBuryPoint read callback and appealParam directly.
 */
package com.didi.security.diface.appeal.eid;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.R;
import com.didi.safety.onesdk.business.BuryPoint;
import com.didi.safety.onesdk.business.BuryPointMethodParams;
import com.didi.safety.onesdk.business.OneSdkDialog;
import com.didi.safety.onesdk.business.model.OneSdkService;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.ui.OneSdkFaceNotifyDialog;
import com.didi.safety.onesdk.util.JsonUtils;
import com.didichuxing.dfbasesdk.http.AccessSecurityHttpHelper;
import com.didichuxing.dfbasesdk.utils.DiSafetyLoading;
import com.didichuxing.dfbasesdk.utils.GsonUtils;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * eid 申诉引导流程入口
 */
public class FaceNfcFacade {

    /**
     * eid 申诉流程回调
     */
    public interface FaceNfcAppealCallback {

        /**
         * 引导页展示回调
         */
        default void onGuideShown() {
        }

        /**
         * 重试按钮点击时回调
         */
        void onRetry();

        /** The appeal page closes. */
        default void onClose() {
        }

        /**
         * 点击退出时回调
         *
         * @param error 错误码
         */
        void onError(OneSdkError error);

        /**
         * Supplies the loading indicator that requestGuide builds and shows when no indicator is
         * passed in.
         */
        DiSafetyLoading getLoading();

        /**
         * Supplies the dialog host for the server, JSON and network error dialogs.
         */
        OneSdkDialog getDialog();

        /**
         * Supplies the tracker that every guide-request outcome is reported to through
         * reportBuryPoint.
         */
        BuryPoint getBuryPoint();
    }

    // 参数
    public FaceNfcAppealParam appealParam;
    // 颜色值
    public FaceNfcGuideResult.ViewColor viewColor = new FaceNfcGuideResult.ViewColor();

    /**
     * Set by start and read by requestGuide, getBuryPoint and the retry buttons of the error
     * dialogs; the instance keeps only the most recent caller.
     */
    public FaceNfcAppealCallback callback;
    /**
     * Created lazily by getInstance; volatile so the double-checked lock hands other threads a
     * fully built instance.
     */
    public volatile static FaceNfcFacade mInstance;

    public static FaceNfcFacade getInstance() {
        if (mInstance == null) {
            synchronized (FaceNfcFacade.class) {
                if (mInstance == null) {
                    mInstance = new FaceNfcFacade();
                }
            }
        }
        return mInstance;
    }

    public FaceNfcAppealParam getAppealParam() {
        return appealParam;
    }

    public FaceNfcGuideResult.ViewColor getViewColor() {
        return viewColor;
    }

    /**
     * Order matters: callback and appealParam must be stored before requestGuide, which reads
     * both; a null loading makes requestGuide build one from the callback.
     */
    public void start(FaceNfcAppealParam appealParam,
                      final DiSafetyLoading loading,
                      final FaceNfcAppealCallback appealCallback) {

        this.callback = appealCallback;
        this.appealParam = appealParam;
        // 申诉页引导
        requestGuide(loading);
    }

    public final void requestGuide(DiSafetyLoading loading) {
        if (loading == null) {
            // With no indicator supplied, one is taken from the callback, given the localized
            // loading text and icon, and shown here; the response callback dismisses whichever
            // indicator is in use.
            loading = callback.getLoading().setMessage(OneSdkManager.getLocalizedString(com.didi.security.diface.R.string.safety_onesdk_toast_in_loading))
                    .setIcon(R.drawable.safety_onesdk_loading);
            loading.show();
        }
        // A new RPC service bound to the guide URL is made on each call, so each call sends a
        // fresh request.
        OneSdkService guideService = new RpcServiceFactory(OneSdkManager.getContext()).newRpcService(OneSdkService.class, getGuideUrl());
        FaceNfcGuideParam guideParam = new FaceNfcGuideParam();
        guideParam.bizCode = appealParam.bizCode;
        guideParam.oneId = appealParam.oneId;
        guideParam.token = appealParam.token;
        // The request carries an empty card list, and carries secBizCode only when it is non-zero;
        // a zero leaves the DataJson field at its default.
        FaceNfcGuideParam.DataJson dataJson = new FaceNfcGuideParam.DataJson();
        dataJson.cardArray = new LinkedList<>();
        if (appealParam.secBizCode != 0) {
            dataJson.secBizCode = appealParam.secBizCode;
        }
        guideParam.dataJson = GsonUtils.toJson(dataJson, true);
        // The guide parameters, including the serialized data JSON string, are flattened into a
        // map that forms the JSON POST body.
        Map<String, Object> jsonRequestBody = JsonUtils.toMap(guideParam);

        // The start time captured here goes into every tracking report from this request, so each
        // report spans from request to response.
        guideService.postJsonWithTimeout(jsonRequestBody, null, createGuideCallback(loading, System.currentTimeMillis()));
    }

    public final String getGuideUrl() {
        // Example: the path becomes sec/risk-gateway/common/dd_eid_guide_v2?apiVersion=1.0.0
        // before buildUrl resolves it; the same guide code also labels the tracking reports and
        // error dialogs.
        String url = "sec/risk-gateway/common/" + getGuideCode() + "?apiVersion=1.0.0";
        return OneSdkManager.buildUrl(url);
    }

    public final String getGuideCode() {
        return "dd_eid_guide_v2";
    }

    public final RpcService.Callback<String> createGuideCallback(final DiSafetyLoading loading, final long startTime) {
        return new RpcService.Callback<String>() {
            // Guards onSuccess so a second delivery of a response is ignored and the guide page is
            // not opened twice.
            public boolean finished = false;

            @Override
            public void onSuccess(String response) {
                if (finished) return;
                finished = true;
                // Dismissed before any branch, so the indicator does not stay up behind an error
                // dialog or the guide page.
                loading.dismiss();
                try {
                    // Checks run in order: missing data is a JSON error (700007), a code other
                    // than 100000 is a server error, and missing result is again a JSON error;
                    // each case reports and then returns.
                    JSONObject dataJson = new JSONObject(response).optJSONObject("data");
                    if (dataJson == null) {
                        BuryPointMethodParams methodParams = new BuryPointMethodParams()
                                .code(OneSdkError.ERROR_700007.code)
                                .startTime(startTime)
                                .endTime(System.currentTimeMillis());
                        reportBuryPoint(obtainBuryPoint(FaceNfcFacade.this), methodParams);
                        dispatchJsonError(FaceNfcFacade.this, callback);
                        return;
                    }

                    int errorCode = dataJson.optInt("code");
                    if (OneSdkError.ERROR_100000.code != errorCode) {
                        // The server's message is shown as it is, in an exit-only dialog whose
                        // button reports SERVER_ERROR.
                        String errorMessage = dataJson.optString("message");
                        BuryPointMethodParams methodParams = new BuryPointMethodParams()
                                .code(errorCode)
                                .startTime(startTime)
                                .endTime(System.currentTimeMillis());
                        reportBuryPoint(obtainBuryPoint(FaceNfcFacade.this), methodParams);
                        dispatchServerError(FaceNfcFacade.this, callback, errorCode, errorMessage);
                        return;
                    }

                    JSONObject resultJson = dataJson.optJSONObject("result");
                    if (resultJson == null) {
                        BuryPointMethodParams methodParams = new BuryPointMethodParams()
                                .code(errorCode)
                                .detail("no result")
                                .startTime(startTime)
                                .endTime(System.currentTimeMillis());
                        reportBuryPoint(obtainBuryPoint(FaceNfcFacade.this), methodParams);
                        dispatchJsonError(FaceNfcFacade.this, callback);
                        return;
                    }

                    // 设置主题色，透传给页面显示
                    FaceNfcGuideResult guideResult = GsonUtils.fromJson(resultJson.toString(), FaceNfcGuideResult.class);
                    // Server colors are applied only when the result carries a viewColor;
                    // otherwise the facade keeps whatever colors it held before.
                    if (guideResult != null) {
                        if (guideResult.viewColor != null) {
                            dispatchThemeColor(FaceNfcFacade.this, guideResult.viewColor);
                        }
                    }
                    // 埋点上报
                    BuryPointMethodParams methodParams = new BuryPointMethodParams()
                            .code(OneSdkError.ERROR_100000.code)
                            .result(resultJson)
                            .message(null)
                            .startTime(startTime)
                            .endTime(System.currentTimeMillis());
                    // The success report carries the raw result object, but reportBuryPoint
                    // forwards only its code, message and times.
                    reportBuryPoint(obtainBuryPoint(FaceNfcFacade.this), methodParams);
                    if (guideResult != null) {
                        // The page is started from the SDK context, and onGuideShown fires right
                        // after the start request rather than when the page becomes visible.
                        FaceNfcGuideActivity.startGuideActivity(OneSdkManager.getContext(), guideResult);
                        callback.onGuideShown();
                    } else {
                        methodParams = new BuryPointMethodParams()
                                .code(errorCode)
                                .detail("parse result fail")
                                .startTime(startTime)
                                .endTime(System.currentTimeMillis());
                        reportBuryPoint(obtainBuryPoint(FaceNfcFacade.this), methodParams);
                        dispatchJsonError(FaceNfcFacade.this, callback);
                    }
                } catch (final Throwable e) {
                    // Any throwable lands here, including a parse failure or an exception thrown
                    // by onGuideShown. JSONException maps to 700007 and anything else to 700000
                    // with the exception text, and both show the JSON retry/exit dialog.
                    OneSdkError error = e instanceof JSONException ? OneSdkError.ERROR_700007 : new OneSdkError(OneSdkError.ERROR_700000.code, "" + e);
                    BuryPointMethodParams methodParams = new BuryPointMethodParams()
                            .code(error.code)
                            .detail(String.valueOf(e))
                            .startTime(startTime)
                            .endTime(System.currentTimeMillis());
                    reportBuryPoint(obtainBuryPoint(FaceNfcFacade.this), methodParams);
                    dispatchJsonError(FaceNfcFacade.this, callback);
                }
            }

            @Override
            public void onFailure(final IOException e) {
                // Transport failures are reported as 700005 with the exception text and show the
                // network retry/exit dialog.
                loading.dismiss();
                BuryPointMethodParams methodParams = new BuryPointMethodParams()
                        .code(OneSdkError.ERROR_700005.code)
                        .detail(String.valueOf(e))
                        .startTime(startTime)
                        .endTime(System.currentTimeMillis());
                reportBuryPoint(obtainBuryPoint(FaceNfcFacade.this), methodParams);
                dispatchNetError(FaceNfcFacade.this, callback);
            }
        };
    }

    /**
     * The static dispatch helpers route each outcome to the given facade's instance method; the
     * response callback always passes the enclosing facade.
     */
    public static void dispatchServerError(final FaceNfcFacade facade, final FaceNfcAppealCallback callback, final int code, final String message) {
        facade.showServerError(callback, code, message);
    }

    public static void dispatchJsonError(final FaceNfcFacade facade, final FaceNfcAppealCallback callback) {
        facade.showJsonError(callback);
    }

    public static void dispatchNetError(final FaceNfcFacade facade, final FaceNfcAppealCallback callback) {
        facade.showNetError(callback);
    }

    public static void dispatchThemeColor(final FaceNfcFacade facade, final FaceNfcGuideResult.ViewColor viewColor) {
        facade.applyThemeColor(viewColor);
    }

    public static BuryPoint obtainBuryPoint(FaceNfcFacade facade) {
        return facade.getBuryPoint();
    }

    /**
     * Forwards only the code, the message and the two timestamps, together with the guide code and
     * the URL path of the guide endpoint; detail and result set on the params are not sent.
     */
    public void reportBuryPoint(BuryPoint buryPoint, BuryPointMethodParams methodParams) {
        buryPoint.reportEidHttpTk(getGuideCode(), methodParams.code, methodParams.message, methodParams.startTime, methodParams.endTime,
                AccessSecurityHttpHelper.getUrlPath(getGuideUrl()));
    }

    /**
     * Requires start to have set callback first.
     */
    public final BuryPoint getBuryPoint() {
        return callback.getBuryPoint();
    }

    public final void showServerError(final FaceNfcAppealCallback callback, final int code, final String message) {
        if (callback != null) {
            // The exit button passes SERVER_ERROR to the callback given here, whatever code the
            // server returned.
            callback.getDialog().showExitErrorDialog(getGuideCode(), code, message, new OneSdkFaceNotifyDialog.CustomClickListener() {
                @Override
                public void onClick() {
                    callback.onError(OneSdkError.SERVER_ERROR);
                }
            });
        }
    }

    public final void showJsonError(final FaceNfcAppealCallback callback) {
        if (callback != null) {
            callback.getDialog().showRetryExitDialog(getGuideCode(), OneSdkError.ERROR_700007.code, OneSdkManager.getLocalizedString(R.string.safety_onesdk_json_exception),
                    new OneSdkFaceNotifyDialog.CustomClickListener() {
                @Override
                public void onClick() {
                    // Retry goes to the facade's current callback field, while exit goes to the
                    // callback passed in; the two differ only if start has been called again since
                    // the dialog opened.
                    FaceNfcFacade.this.callback.onRetry();
                }
            }, new OneSdkFaceNotifyDialog.CustomClickListener() {
                @Override
                public void onClick() {
                    callback.onError(OneSdkError.ERROR_700007);
                }
            });
        }
    }

    public final void showNetError(final FaceNfcAppealCallback callback) {
        if (callback != null) {
            // Same retry/exit shape as the JSON dialog, using 700005 and the localized network
            // message.
            callback.getDialog().showRetryExitDialog(getGuideCode(), OneSdkError.ERROR_700005.code, OneSdkManager.getLocalizedString(com.didi.security.diface.R.string.safety_onesdk_net_exception),
                    new OneSdkFaceNotifyDialog.CustomClickListener() {
                @Override
                public void onClick() {
                    FaceNfcFacade.this.callback.onRetry();
                }
            }, new OneSdkFaceNotifyDialog.CustomClickListener() {
                @Override
                public void onClick() {
                    callback.onError(OneSdkError.ERROR_700005);
                }
            });
        }
    }

    public final void applyThemeColor(FaceNfcGuideResult.ViewColor viewColor) {
        // For bizCode 1 the caller's defaultTheme overrides themeIndex, and the value is written
        // back into appealParam so later reads see it.
        if (appealParam.bizCode == 1) {
            appealParam.themeIndex = appealParam.defaultTheme;
        }
        // 主题颜色有 橙 紫 粉 灰蓝
        if (appealParam.themeIndex == 0) {
            this.viewColor.themeColor = "#FF5303";
            this.viewColor.gradientStartColor = "#FF5303";
            this.viewColor.gradientEndColor = "#FF9143";
            return;
        } else if (1 == appealParam.themeIndex) {
            this.viewColor.themeColor = "#52087A";
            this.viewColor.gradientStartColor = "#52087A";
            this.viewColor.gradientEndColor = "#8E30D3";
            return;
        } else if (2 == appealParam.themeIndex) {
            this.viewColor.themeColor = "#FF2078";
            this.viewColor.gradientStartColor = "#FF2078";
            this.viewColor.gradientEndColor = "#FF67A3";
            return;
        } else if (3 == appealParam.themeIndex) {
            this.viewColor.themeColor = "#6D82A3";
            this.viewColor.gradientStartColor = "#6D82A3";
            this.viewColor.gradientEndColor = "#6D82A3";
            return;
        }
        // Reached only for a themeIndex outside 0 to 3: the server's ViewColor object replaces the
        // field whole, so any null color in it stays null. Indices 0 to 3 instead set fixed colors
        // in place and return, ignoring the server values; index 3 uses one color for both
        // gradient ends.
        this.viewColor = viewColor;
    }
}
