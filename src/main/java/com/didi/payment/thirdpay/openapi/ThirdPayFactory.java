package com.didi.payment.thirdpay.openapi;

import com.didi.payment.thirdpay.web.WebSignProxy;

/**
 * Entry to the third-party pay channels; a web sign runs through the proxy the channel gives.
 */
public final class ThirdPayFactory {
    private static final ThirdPayFactory INSTANCE = new ThirdPayFactory();

    private ThirdPayFactory() {
    }

    public static ThirdPayFactory getInstance() {
        return INSTANCE;
    }

    public void startWebSign(WebSignProxy proxy) {
        if (proxy != null) {
            proxy.doWebSign();
        }
    }
}
