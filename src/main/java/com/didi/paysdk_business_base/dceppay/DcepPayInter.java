package com.didi.paysdk_business_base.dceppay;

import android.app.Activity;

/**
 * The digital-currency cashier as the business side calls it; the pay params travel as JSON text.
 */
public interface DcepPayInter {

    void pay(Activity context, String payParams, CallBack callBack);
}
