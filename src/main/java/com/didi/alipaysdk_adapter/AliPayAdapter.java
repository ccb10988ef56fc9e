package com.didi.alipaysdk_adapter;

import com.didi.drouter.annotation.Service;
import com.didi.paysdk_business_base.alipay.AliPayInter;

/**
 * The Alipay channel's adapter, registered with the router.
 */
@Service(function = {AliPayInter.class}, alias = "ALIAS_ALIPAY", cache = 2)
public class AliPayAdapter implements AliPayInter {
}
