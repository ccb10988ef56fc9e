// Stand-in for the one-pay cashier (com.didi.sdk.payment, pay SDK not in the tree): there is no
// cashier service on this machine, so an order is never paid: the cashier does not open and no
// result comes back to the caller.
package com.didi.sdk.payment;

import android.app.Activity;

public final class DidiPayApiFactory {

    public interface DidiPay {
        void pay(Activity activity, DidiPayData.Param param, int requestCode);
    }

    private DidiPayApiFactory() {
    }

    public static DidiPay createDidiPay() {
        return (activity, param, requestCode) -> android.util.Log.w("DidiPay", "cashier not available; order left unpaid");
    }
}
