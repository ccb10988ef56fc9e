package com.didi.pay;

import android.app.Application;
import android.content.Context;

import com.didi.api.impl.CommonInter;

/**
 * The cashier's setup, served by the router for {@link CommonInter}: registers the cashier's
 * page components and starts its page engine once (UniversalPayAPI.init).
 */
public class CommonCashierUtil implements CommonInter {
    @Override
    public void init(Context context) {
        HummerPay.getInstance().init((Application) context.getApplicationContext());
    }
}
