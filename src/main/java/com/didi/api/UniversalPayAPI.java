/*
 * Public entry points that open cashier screens through DRouter paths and turn each screen's
 * activity result into caller callbacks. Each start method checks its arguments with
 * checkRequiredParams, serializes the pay parameters to JSON with Gson as the universal_pay_params
 * extra, and starts the route. The prepay and guaranty variants first set a flag on the parameter
 * object so the flag travels in the JSON. Three start methods keep their AbsUniversalCallBack in a
 * shared static field, while the others capture their UniversalCallBack directly. Init, sign and
 * order-info calls are forwarded to services looked up through DRouter.loadService.
 */
package com.didi.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.didi.api.impl.AbsUniversalCallBack;
import com.didi.api.impl.CommonInter;
import com.didi.api.impl.ResultCallback;
import com.didi.api.impl.SignChannelInter;
import com.didi.api.impl.TravelOrderInfoInter;
import com.didi.api.impl.UniversalCallBack;
import com.didi.api.util.CheckNullUtil;
import com.didi.cons.cons.UniversalParam;
import com.didi.cons.impl.IUniversalTargetActivity;
import com.didi.cons.util.TraceUtil;
import com.didi.cons.util.UniversalPayParamsAPI;
import com.didi.drouter.api.DRouter;
import com.didi.drouter.router.RouterCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 外部调起收银台的api对接类
 */
@Keep
public class UniversalPayAPI implements Serializable {
    private static final String MODULE = "PayAPI";
    /**
     * Written by startGeneralCashier, startTravelCashier and startPrepayCashier, and read only
     * when a result arrives. The result of any of these screens therefore goes to the callback
     * stored by the most recent of those calls.
     */
    private static AbsUniversalCallBack mCallBack;

    /**
     * 初始化
     */
    public static void init(Context context) {
        // Initialisation is skipped silently when no CommonInter service is registered.
        CommonInter baseService = (CommonInter) DRouter.loadService(CommonInter.class).getService();
        if (null != baseService) {
            baseService.init(context);
        }
    }

    /**
     * 调起通用收银台
     */
    public static void startGeneralCashier(Context context, UniversalPayParamsAPI payParams, AbsUniversalCallBack payCallback) {
        // A true result from the check ends the call before the callback is stored or any screen
        // starts.
        if (UniversalPayAPI.checkRequiredParams(context, payParams, payCallback)) {
            return;
        }

        mCallBack = payCallback;

        final Gson gson = new Gson();
        // The whole parameter object becomes one JSON string, which the target screen receives as
        // the universal_pay_params extra.
        String jsonP = gson.toJson(payParams);

        DRouter.buildRequest("/cashier/universalpay/dispatch")
                .putExtra("universal_pay_params", jsonP)
                .start(context, new RouterCallback.ActivityCallback() {
                    @Override
                    public void onActivityResult(int resultCode, @Nullable Intent data) {
                        // With no result intent the result is reported as a cancel.
                        if (null == data) {
                            mCallBack.onResult(2, "支付取消", new HashMap<String, Object>());
                            return;
                        }
                        // On RESULT_OK the status comes from the code extra and the message from
                        // msg. A missing code defaults to 2, the same status used for a cancel.
                        if (resultCode == Activity.RESULT_OK) {
                            int payStatus = data.getIntExtra(PAYSTATUS.codeKey, 2);
                            String msg = data.getStringExtra(PAYSTATUS.msgKey);
                            String jsonMap = data.getStringExtra("extra");
                            try {
                                // The extra JSON is parsed into a string-keyed map. If parsing
                                // throws, the callback still gets the status and message, with an
                                // empty map instead.
                                HashMap<String, Object> extra = gson.fromJson(jsonMap, new TypeToken<HashMap<String, Object>>() {}.getType());
                                mCallBack.onResult(payStatus, msg, extra);
                            } catch (Exception e) {
                                mCallBack.onResult(payStatus, msg, new HashMap<String, Object>());
                            }
                        } else {
                            // Any non-OK result code, such as RESULT_CANCELED, is reported as
                            // status 2 with the cancel message.
                            mCallBack.onResult(2, "支付取消", new HashMap<String, Object>());
                        }
                    }
                });
    }

    /**
     * Same flow as startGeneralCashier, but routed to the travel cashier path. Result handling is
     * identical and also goes through the shared static callback.
     */
    public static void startTravelCashier(Context context, UniversalPayParamsAPI payParams, AbsUniversalCallBack payCallback) {
        if (UniversalPayAPI.checkRequiredParams(context, payParams, payCallback)) {
            return;
        }

        mCallBack = payCallback;

        final Gson gson = new Gson();
        String jsonP = gson.toJson(payParams);

        DRouter.buildRequest("/cashier/hummer/travel")
                .putExtra("universal_pay_params", jsonP)
                .start(context, new RouterCallback.ActivityCallback() {
                    @Override
                    public void onActivityResult(int resultCode, @Nullable Intent data) {
                        if (null == data) {
                            mCallBack.onResult(2, "支付取消", new HashMap<String, Object>());
                            return;
                        }
                        if (resultCode == Activity.RESULT_OK) {
                            int payStatus = data.getIntExtra(PAYSTATUS.codeKey, 2);
                            String msg = data.getStringExtra(PAYSTATUS.msgKey);
                            String jsonMap = data.getStringExtra("extra");
                            try {
                                HashMap<String, Object> extra = gson.fromJson(jsonMap, new TypeToken<HashMap<String, Object>>() {}.getType());
                                mCallBack.onResult(payStatus, msg, extra);
                            } catch (Exception e) {
                                mCallBack.onResult(payStatus, msg, new HashMap<String, Object>());
                            }
                        } else {
                            mCallBack.onResult(2, "支付取消", new HashMap<String, Object>());
                        }
                    }
                });
    }
    /**
     * 签约
     */
    public static void sign(Activity signActivity, Map<String, String> signParams, ResultCallback callback) {
        SignChannelInter baseService = (SignChannelInter) DRouter.loadService(SignChannelInter.class).getService();
        // Delegates entirely to the SignChannelInter service, which reports the outcome through
        // callback.
        baseService.startSign(signActivity, signParams, callback);
    }

    /**
     * 调起收银台页面
     */
    public static void startPaymentActivity(Context context, UniversalPayParamsAPI payParams, UniversalCallBack payCallback) {
        if (UniversalPayAPI.checkRequiredParams(context, payParams, payCallback)) {
            return;
        }

        final Gson gson = new Gson();
        String jsonP = gson.toJson(payParams);

        // Uses the same dispatch route as startGeneralCashier, but reports only success or cancel,
        // and to the captured callback instead of the shared field.
        DRouter.buildRequest("/cashier/universalpay/dispatch")
                .putExtra("universal_pay_params", jsonP)
                .start(context, new RouterCallback.ActivityCallback() {
                    @Override
                    public void onActivityResult(int resultCode, @Nullable Intent data) {
                        if (null == data) {
                            payCallback.onCancel();
                            return;
                        }
                        if (resultCode == Activity.RESULT_OK) {
                            int status = data.getIntExtra("code", 2);
                            // Only code 1 counts as success. Every other code, including the
                            // default 2 when code is missing, is reported as a cancel.
                            if (status == 1) {
                                payCallback.onSuccess();
                            } else {
                                payCallback.onCancel();
                            }
                        } else {
                            payCallback.onCancel();
                        }
                    }
                });
    }

    /**
     * 结束支付收银台页面
     */
    public static void closePaymentActivity() {
        // Asks DRouter for every class registered under the IUniversalTargetActivity service with
        // alias CASHIER_PAYMENT_ACTIVITY. With none registered, the method returns at once.
        List clazzList = DRouter.loadService(IUniversalTargetActivity.class).setAlias("CASHIER_PAYMENT_ACTIVITY").getAllServiceClass();
        if (null == clazzList || clazzList.isEmpty()) {
            return;
        }
        try {
            Iterator iterator = clazzList.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                Class clazz = (Class)iterator.next();
                if (null == clazz) {
                    continue;
                }
                // Each non-null class is looked up reflectively for a public closeActivity method.
                // Any exception ends the loop and is only printed, so later classes in the list
                // are not visited.
                Method m = clazz.getMethod("closeActivity");
                m.invoke(clazzList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束预下单收银台页面
     */
    public static void closePrepayActivity() {
        // Same procedure as closePaymentActivity, but for classes registered under the
        // CASHIER_PREPAY_ACTIVITY alias.
        List clazzList = DRouter.loadService(IUniversalTargetActivity.class).setAlias("CASHIER_PREPAY_ACTIVITY").getAllServiceClass();
        if (null == clazzList || clazzList.isEmpty()) {
            return;
        }
        try {
            Iterator iterator = clazzList.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                Class clazz = (Class)iterator.next();
                if (null == clazz) {
                    continue;
                }
                Method m = clazz.getMethod("closeActivity");
                m.invoke(clazzList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调起预下单收银台
     */
     public static void startPrepayCashier(Context context, UniversalPayParamsAPI payParams, AbsUniversalCallBack payCallback) {
        if (UniversalPayAPI.checkRequiredParams(context, payParams, payCallback)) {
            return;
        }
         mCallBack = payCallback;

        // The flag is set on the caller's object before serialization so the dispatched JSON marks
        // this as a prepay request. The caller's object keeps the flag afterwards.
        payParams.isPrepay = true;

        final Gson gson = new Gson();
        String jsonP = gson.toJson(payParams);

        // Route and result handling match startGeneralCashier, with the result going to the shared
        // static callback.
        DRouter.buildRequest("/cashier/universalpay/dispatch")
                .putExtra("universal_pay_params", jsonP)
                .start(context, new RouterCallback.ActivityCallback() {
                    @Override
                    public void onActivityResult(int resultCode, @Nullable Intent data) {
                        if (null == data) {
                            mCallBack.onResult(2, "支付取消", new HashMap<String, Object>());
                            return;
                        }
                        if (resultCode == Activity.RESULT_OK) {
                            int payStatus = data.getIntExtra(PAYSTATUS.codeKey, 2);
                            String msg = data.getStringExtra(PAYSTATUS.msgKey);
                            String jsonMap = data.getStringExtra("extra");
                            try {
                                HashMap<String, Object> extra = gson.fromJson(jsonMap, new TypeToken<HashMap<String, Object>>() {}.getType());
                                mCallBack.onResult(payStatus, msg, extra);
                            } catch (Exception e) {
                                mCallBack.onResult(payStatus, msg, new HashMap<String, Object>());
                            }
                        } else {
                            mCallBack.onResult(2, "支付取消", new HashMap<String, Object>());
                        }
                    }
                });
    }

    /**
     * 通用预下单页面<br/>
     *
     * @param prepayParams 预支付参数
     */
    public static void startPrepayActivity(Context context, final UniversalPayParamsAPI prepayParams, final UniversalCallBack callback) {
        if (UniversalPayAPI.checkRequiredParams(context, prepayParams, callback)) {
            return;
        }

        // As in startPrepayCashier, the prepay flag must be set before toJson, or the screen would
        // receive the plain payment parameters.
        prepayParams.isPrepay = true;

        final Gson gson = new Gson();
        String jsonP = gson.toJson(prepayParams);

        // Results are reduced to success (RESULT_OK with code 1) or cancel, as in
        // startPaymentActivity.
        DRouter.buildRequest("/cashier/universalpay/dispatch")
                .putExtra("universal_pay_params", jsonP)
                .start(context, new RouterCallback.ActivityCallback() {
                    @Override
                    public void onActivityResult(int resultCode, @Nullable Intent data) {
                        if (null == data) {
                            callback.onCancel();
                            return;
                        }
                        if (resultCode == Activity.RESULT_OK) {
                            int status = data.getIntExtra("code", 2);
                            if (status == 1) {
                                callback.onSuccess();
                            } else {
                                callback.onCancel();
                            }
                        } else {
                            callback.onCancel();
                        }
                    }
                });
    }

    /**
     * 通用担保页面<br/>
     *
     * @param guaranteeParams 担保支付参数
     */
    public static void startGuarantyActivity(Context context, final UniversalPayParamsAPI guaranteeParams, final UniversalCallBack callback) {
        if (UniversalPayAPI.checkRequiredParams(context, guaranteeParams, callback)) {
            return;
        }

        // isGuaranty is written into the JSON for the guaranty page, which is reached through the
        // prepay route rather than the dispatch route used elsewhere.
        guaranteeParams.isGuaranty = true;

        final Gson gson = new Gson();
        String jsonP = gson.toJson(guaranteeParams);

        DRouter.buildRequest("/cashier/universal/prepay")
                .putExtra("universal_pay_params", jsonP)
                .start(context, new RouterCallback.ActivityCallback() {
                    @Override
                    public void onActivityResult(int resultCode, @Nullable Intent data) {
                        if (null == data) {
                            callback.onCancel();
                            return;
                        }
                        if (resultCode == Activity.RESULT_OK) {
                            int status = data.getIntExtra("code", 2);
                            if (status == 1) {
                                callback.onSuccess();
                            } else {
                                callback.onCancel();
                            }
                        } else {
                            callback.onCancel();
                        }
                    }
                });
    }

    /**
     * 查询行程订单信息
     */
    public static void getTravelOrderInfo(Context context, String orderId, String queryParams, ResultCallback resultCallback) {
        TravelOrderInfoInter traveServer = (TravelOrderInfoInter) DRouter.loadService(TravelOrderInfoInter.class).getService();
        // Forwards the order id and the raw query string to the TravelOrderInfoInter service,
        // which reports through resultCallback.
        traveServer.fetchTravelOrderInfo(context, orderId, queryParams, resultCallback);
    }

    /**
     * 统一校验参数结果<br/>
     * Verify the parameters
     */
    private static boolean checkRequiredParams(Context activity, UniversalPayParamsAPI payParams, UniversalCallBack callback) {
        // Delegates to CheckNullUtil.checkArrayEmpty. Callers treat a true result as a reason to
        // return without opening any screen or storing a callback.
        return CheckNullUtil.checkArrayEmpty(activity, payParams, callback);
    }

    private static boolean checkRequiredParams(Fragment activity, UniversalPayParamsAPI payParams, UniversalCallBack callback) {
        return CheckNullUtil.checkArrayEmpty(activity, payParams, callback);
    }

    /**
     * Builds UniversalParam.traceData by joining secretKey, data, the length of the first
     * non-empty encoded color, and every encoded color in list order. A null or empty list returns
     * early and leaves traceData unchanged.
     */
    public static void traceColor(String apiKey, String secretKey, String data, List<String> colorList, String channelId) {
        if (colorList == null || colorList.isEmpty()) {
            return;
        }
        TextUtils.isEmpty(apiKey);
        int len = 0;
        String dataPrefix = "";
        // For example, if TraceUtil.encodeColor turns two colors into strings of length 4 and 6,
        // len is 4 and dataPrefix is both strings joined, so traceData ends with "4" followed by
        // those 10 characters. An empty encoding leaves len at 0, so the next color sets it.
        for (String color : colorList) {
            String traceColor = TraceUtil.encodeColor(color);
            dataPrefix += traceColor;
            if (len == 0) {
                len = traceColor.length();
            }
        }
        UniversalParam.traceData = secretKey + data + len + dataPrefix;
    }

    /**
     * 调用API传入参数的key值
     */
    public static class SIGNPARAM {
        public static final String uuidKey = "uuid";
        public static final String channelIdKey = "channel_id";
        /**
         * 城市id
         **/
        public static final String cityIdKey = "fcityid";
        public static final String tokenKey = "token";
        public static final String appIdKey = "appid";
        public static final String bindTypeKey = "bindtype";
        public static final String signSceneKey = "sign_scene";
    }

    /**
     * 调用API传出参数的key值
     */
    public static class PAYSTATUS {
        public static final String payStatusKey = "payStatus";
        /**
         * 订单id
         */
        public static final String oidKey = "oid";
        /**
         * codeKey and msgKey name the extras read when a cashier screen returns RESULT_OK to an
         * AbsUniversalCallBack. The UniversalCallBack paths read the literal "code", which has the
         * same value.
         */
        public static final String codeKey = "code";
        public static final String msgKey = "msg";
        public static final String downgradeKey = "downgrade";
        public static final String blockTypeKey = "blockType";
    }
}
