package com.didi.didipay.pay.service;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.didipay.pay.DiDiPayCallBack;
import com.didi.didipay.pay.DiDiPayCompleteCallBack;
import com.didi.didipay.pay.model.pay.DDPSDKBindCardParams;
import com.didi.didipay.pay.model.pay.DDPSDKOpenBiometricViewParams;
import com.didi.didipay.pay.model.pay.DDPSDKPageParams;
import com.didi.didipay.pay.model.pay.DDPSDKPayParams;
import com.didi.didipay.pay.model.pay.DDPSDKSignCardPageParams;
import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;

import java.util.Map;

/**
 * Entry contract for payment pages. startPay reports success, cancel or failure through
 * DiDiPayCallBack, and each page method reports a code, a message and an extra map through
 * DiDiPayCompleteCallBack.
 */
public interface IDidiPayService {
    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context);

    /**
     * 对外部提供的开启支付的命令
     *
     * @param context
     * @param payParams
     * @param callBack
     */
    public void startPay(Context context, DDPSDKPayParams payParams, DiDiPayCallBack callBack);


    /**
     * 开通生物识别的view
     *
     * @param context
     * @param params
     * @param callBack
     */
    public void handleBiometricPay(Context context, DDPSDKOpenBiometricViewParams params, DiDiPayCompleteCallBack callBack);

    /**
     * native 跳转web页面
     *
     * @param context
     * @param url
     * @param title
     * @param params
     * @param callBack
     */
    public void openPageByUrl(Context context, String url, String title, Map<String, String> params, DiDiPayCompleteCallBack callBack);

    /**
     * 场景页的接入
     *
     * @param context
     * @param callBack
     * @param pageParams
     */
    public void openCommonPage(Context context, @NonNull DDPSDKPageParams pageParams, DiDiPayCompleteCallBack callBack);

    /**
     * 绑卡
     *
     * @param context
     * @param callBack
     * @param pageParams
     */
    public void openBindCardPage(Context context, @NonNull DDPSDKBindCardParams pageParams, DiDiPayCompleteCallBack callBack);

    /**
     * 签约页的接入
     * @param context
     * @param callBack
     * @param pageParams
     */
    public void openSignPage(Context context, @NonNull DDPSDKSignCardPageParams pageParams, DiDiPayCompleteCallBack callBack);

    /**
     * 验密页面
     *
     * @param context
     * @param callBack
     * @param pageParams
     */
    public void verifyPassword(Context context, @NonNull DDPSDKVerifyPwdPageParams pageParams, DiDiPayCompleteCallBack callBack);
}
