package com.didi.payment.thirdpay.openapi;

import android.app.Activity;

public interface IAliPayApi {
    boolean isAppInstalled();

    void startBind(Activity activity, String bindUrl);
}
