package com.didi.didipay.pay;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.didipay.pay.model.pay.DDPSDKBindCardParams;
import com.didi.didipay.pay.model.pay.DDPSDKOpenBiometricViewParams;
import com.didi.didipay.pay.model.pay.DDPSDKPageParams;
import com.didi.didipay.pay.model.pay.DDPSDKPayParams;
import com.didi.didipay.pay.model.pay.DDPSDKSignCardPageParams;
import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;
import com.didi.didipay.pay.service.IDidiPayService;
import com.valrelin.function.util.MFESPIUtil;

import java.util.Map;

/**
 * 滴滴支付SDK入口
 * 1.业务初始化sdk
 * 2.业务发起调用滴滴支付
 * 3.业务监听支付结果回调
 */
public class DiDiPaySDK {

    /**
     * 初始化sdk
     * <p>
     * 在Application onCreate中初始化
     *
     * @param context
     */
    public static void init(@NonNull Context context) {
        // Every method in this class makes the same MFESPIUtil call with IDidiPayService.class and
        // passes its arguments through unchanged, so this class keeps no state of its own.
        MFESPIUtil.getService(IDidiPayService.class).init(context);
    }

    /**
     * 唤起滴滴支付
     *
     * @param context  上下文
     * @param params   支付的必要信息
     * @param callBack 支付状态回调
     */
    public static void startPay(@NonNull Context context,
                                @NonNull DDPSDKPayParams params,
                                DiDiPayCallBack callBack) {
        // callBack has no @NonNull, so a null callback reaches the service as is. Nothing is
        // checked here.
        MFESPIUtil.getService(IDidiPayService.class).startPay(context, params, callBack);
    }

    /**
     * 处理生物验证支付
     *
     * @param context
     * @param openBiometricViewParams
     * @param callBack
     */
    public static void handleBiometricPay(Context context, DDPSDKOpenBiometricViewParams openBiometricViewParams, DiDiPayCompleteCallBack callBack) {
        // Unlike startPay, neither context nor the params carry @NonNull here, and both are
        // forwarded without any checks.
        MFESPIUtil.getService(IDidiPayService.class).handleBiometricPay(context, openBiometricViewParams, callBack);
    }

    /**
     * 打开滴滴支付通用页面
     *
     * @param context
     * @param params
     * @param callBack
     */
    public static void openCommonPage(Context context, @NonNull DDPSDKPageParams params, DiDiPayCompleteCallBack callBack) {
        MFESPIUtil.getService(IDidiPayService.class).openCommonPage(context, params, callBack);
    }

    /**
     * 使用页面执行js，跨业务协议执行 - 跳转地址
     *
     * @param context
     * @param pageUrl
     * @param scriptName
     * @param executeParams
     * @param callBack
     */
    public static void openPageByUrl(Context context, String pageUrl, String scriptName, Map<String, String> executeParams, DiDiPayCompleteCallBack callBack) {
        // pageUrl, scriptName and executeParams are passed through with no null or empty checks at
        // this level.
        MFESPIUtil.getService(IDidiPayService.class).openPageByUrl(context, pageUrl, scriptName, executeParams, callBack);
    }

    /**
     * 打开银行卡绑定页面
     *
     * @param context
     * @param params
     * @param completeCallBack
     */
    public static void openBindCardPage(Context context, @NonNull DDPSDKBindCardParams params, DiDiPayCompleteCallBack completeCallBack) {
        MFESPIUtil.getService(IDidiPayService.class).openBindCardPage(context, params, completeCallBack);
    }

    /**
     * 打开开通页面
     *
     * @param context
     * @param params
     * @param completeCallBack
     */
    public static void openSignPage(Context context, @NonNull DDPSDKSignCardPageParams params, DiDiPayCompleteCallBack completeCallBack) {
        MFESPIUtil.getService(IDidiPayService.class).openSignPage(context, params, completeCallBack);
    }

    /**
     * 打开验密页面
     *
     * @param context
     * @param params
     * @param completeCallBack
     */
    public static void verifyPassword(Context context, @NonNull DDPSDKVerifyPwdPageParams params, DiDiPayCompleteCallBack completeCallBack) {
        // The result of the password check arrives only through completeCallBack, as with the
        // other page entries.
        MFESPIUtil.getService(IDidiPayService.class).verifyPassword(context, params, completeCallBack);
    }
}
