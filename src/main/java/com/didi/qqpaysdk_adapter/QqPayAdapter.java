package com.didi.qqpaysdk_adapter;

import com.didi.drouter.annotation.Service;
import com.didi.paysdk_business_base.qqpay.QqPayInter;

/**
 * The QQ Pay channel's adapter, registered with the router.
 */
@Service(function = {QqPayInter.class}, alias = "ALIAS_QQPAY", cache = 2)
public class QqPayAdapter implements QqPayInter {
}
