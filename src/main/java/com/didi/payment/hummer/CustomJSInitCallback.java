package com.didi.payment.hummer;

import com.didi.hummer.context.HummerContext;

/**
 * What a business adds to each new script context of the payment pages (its native functions).
 */
public interface CustomJSInitCallback {
    void onInit(HummerContext jsContext);
}
