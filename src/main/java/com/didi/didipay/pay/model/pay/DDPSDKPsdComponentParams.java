package com.didi.didipay.pay.model.pay;

import java.io.Serializable;

/**
 * Params of the password component page (set, forget or change the pay password).
 */
public class DDPSDKPsdComponentParams extends DDPSDKPageParams implements Serializable {

    public int pwdScene;

    public int usageScene;

    public DDPSDKPsdComponentParams() {
        this.pageType = PageType.PSDCOMPONENT;
    }

    @Override
    public String toString() {
        return super.toString() + "&pwdScene=" + pwdScene + "&usageScene=" + usageScene;
    }
}
