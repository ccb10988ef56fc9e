package com.didi.pay.app;

import android.app.Application;

import com.didi.pay.HummerPay;
import com.didi.sdk.app.delegate.ApplicationDelegate;

/**
 * The cashier's part in the application's start: registers its page components and starts its
 * page engine (once; UniversalPayAPI.init does the same).
 */
public class CashierApplication extends ApplicationDelegate {
    @Override
    public void onCreate(Application application) {
        HummerPay.getInstance().init(application);
    }
}
