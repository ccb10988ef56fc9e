package com.didi.payment.paymethod.omega;

import android.content.Context;

import com.didichuxing.omega.sdk.Omega;

/** Events of the pay-method detail pages, sent to the app's event reporting (Omega). */
public final class GlobalOmegaUtils {

    private GlobalOmegaUtils() {
    }

    public static void trackRemoveClick(Context context) {
        Omega.trackEvent("gp_paypalDetail_remove_ck");
    }

    public static void trackRemoveConfirm(Context context) {
        Omega.trackEvent("gp_paypalDetail_removeConfirm_ck");
    }

    public static void trackRemoveCancel(Context context) {
        Omega.trackEvent("gp_paypalDetail_removeCancel_ck");
    }
}
