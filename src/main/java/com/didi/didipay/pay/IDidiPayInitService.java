package com.didi.didipay.pay;

import android.content.Context;

/**
 * Registered by the host app so the pay SDK can find its context and biz values.
 */
public interface IDidiPayInitService {

    Context getApplicationContext();

    IBizParam getBizParam();
}
