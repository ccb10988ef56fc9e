package com.didi.didipay.pay.listenter;

import java.util.HashMap;

/**
 * Callbacks raised by the password view. inputCompletion receives the parameters that the payment
 * request needs.
 */
public interface PasswordViewCallback extends BaseViewCallback{

    /**
     * 签约事件
     * @param isChecked 是否勾选
     */
    void doContractClick(boolean isChecked);

    /**
     * 密码输入完成
     * @param paramsMap 请求支付需要的参数
     */
    void inputCompletion(HashMap<String, Object> paramsMap);

    /**
     * 忘记密码
     */
    void onForgotPasswordClick();

    /**
     * 协议点击
     */
    void onProtocolClick();

    /**
     *  需要调用生物识别签约静默支付的Token
     * @param token 生物识别token
     */
    void signBiometricPay(String token);
}
