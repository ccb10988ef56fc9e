/*
 * Holds the merchant's signed pay order fields; DidipayHttpManager keeps one instance statically
 * and copies merchant_id through sign_type into each request as strings.
 */
package com.didi.didipay.pay.model.pay;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * 发起支付需要的信息
 */
@Keep
public class DDPSDKPayParams extends AbsParams implements Serializable {

    public static final String BUNDLE_KEY = "didipay_didipayparams";

    /**
     * 商户号
     */
    @NonNull
    public String merchant_id;

    /**
     * 预支付单 ID
     */
    @NonNull
    public String prepay_id;

    /**
     * 商户订单号
     */
    @NonNull
    public String out_trade_no;

    /**
     * 随机字符串
     */
    @NonNull
    public String noncestr;

    /**
     * 时间戳
     */
    @NonNull
    public String timestamp;

    /**
     * 设备号
     */
    public String device_no;

    /**
     * 签名
     */
    @NonNull
    public String sign;

    /**
     * 签名类型
     */
    @NonNull
    public String sign_type;

    /**
     * When non-empty, DidipayHttpManager.init uses this as its ticket; otherwise it takes the
     * login store's token.
     */
    public String token;

    public boolean isOnline = true;

}
