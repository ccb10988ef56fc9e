package com.didi.paysdk_business_base.wxpay;

/**
 * The WeChat Pay channel as the business side finds it through the router.
 */
public interface WxPayInter {
}
