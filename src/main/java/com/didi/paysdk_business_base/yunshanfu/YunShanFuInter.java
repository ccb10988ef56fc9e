package com.didi.paysdk_business_base.yunshanfu;

/**
 * The UnionPay's Yunshanfu channel as the business side finds it through the router.
 */
public interface YunShanFuInter {
}
