/*
 * Holds the parameters for the native password verification page; the constructor sets pageType to
 * VERIFYPWDNATIVE after the parent constructor has run, and the other fields start with the
 * defaults shown.
 */
package com.didi.didipay.pay.model.pay;

import androidx.annotation.Keep;

import com.didi.didipay.pay.model.DDPSDKAgreementParams;

import java.io.Serializable;

/**
 * 支付密码需要的信息
 */
@Keep
public class DDPSDKVerifyPwdPageParams extends DDPSDKPageParams implements Serializable {

    /**
     * 适用场景
     */
    public int usageScene = 6;

    public DDPSDKAgreementParams agreementParams;


    /**
     * 是否是正式环境，默认：正式环境
     */
    public boolean isOnline = true;

    /**
     * 密码页面样式
     */
    public int pwdPageStyle = 1;
    /**
     * 人脸识别bioscene
     */
    public String bioScene = "";

    /**
     * 是否展示忘记密码
     */
    public boolean showForgotPwd = true;


    public DDPSDKVerifyPwdPageParams() {
        super();
        this.pageType = PageType.VERIFYPWDNATIVE;
    }


    @Override
    public String toString() {
        // Appends only usageScene to the parent's string; the other fields of this class are left
        // out.
        return super.toString() + "&usageScene=" + usageScene;
    }
}
