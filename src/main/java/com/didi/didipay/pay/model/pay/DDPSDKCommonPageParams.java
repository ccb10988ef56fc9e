package com.didi.didipay.pay.model.pay;

import java.io.Serializable;

/**
 * Params of the common web pages (card management, balance, quick pay, order setting).
 */
public class DDPSDKCommonPageParams extends DDPSDKPageParams implements Serializable {

    public DDPSDKCommonPageParams() {
    }

    public DDPSDKCommonPageParams(PageType pageType) {
        this.pageType = pageType;
    }
}
