package com.didi.payment.thirdpay.openapi;

import android.app.Activity;

import com.didi.payment.thirdpay.channel.ali.AliPayApiImpl;
import com.didi.payment.thirdpay.channel.wx.WXPayApiImpl;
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

    public static IAliPayApi createAliPayApi(Activity activity) {
        return new AliPayApiImpl(activity);
    }

    public static IWXPayApi createWXPayApi(Activity activity) {
        return new WXPayApiImpl(activity);
    }

    public void startWebSign(WebSignProxy proxy) {
        if (proxy != null) {
            proxy.doWebSign();
        }
    }
}
