package com.didi.paysdk_business_base.qqpay;

/**
 * The QQ Pay channel as the business side finds it through the router.
 */
public interface QqPayInter {
}
