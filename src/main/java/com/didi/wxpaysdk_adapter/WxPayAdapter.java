package com.didi.wxpaysdk_adapter;

import com.didi.drouter.annotation.Service;
import com.didi.paysdk_business_base.wxpay.WxPayInter;

/**
 * The WeChat Pay channel's adapter, registered with the router.
 */
@Service(function = {WxPayInter.class}, alias = "ALIAS_WXPAY", cache = 2)
public class WxPayAdapter implements WxPayInter {
}
