package com.didi.yunshanfusdk_adapter;

import com.didi.drouter.annotation.Service;
import com.didi.paysdk_business_base.yunshanfu.YunShanFuInter;

/**
 * The UnionPay's Yunshanfu channel's adapter, registered with the router.
 */
@Service(function = {YunShanFuInter.class}, alias = "ALIAS_YUNSHANFU", cache = 2)
public class YunshanfuPayAdapter implements YunShanFuInter {
}
