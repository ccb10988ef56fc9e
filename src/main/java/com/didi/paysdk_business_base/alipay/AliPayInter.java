package com.didi.paysdk_business_base.alipay;

/**
 * The Alipay channel as the business side finds it through the router.
 */
public interface AliPayInter {
}
