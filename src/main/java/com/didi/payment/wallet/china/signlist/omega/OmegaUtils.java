package com.didi.payment.wallet.china.signlist.omega;

import android.content.Context;

import com.didichuxing.omega.sdk.Omega;

import java.util.Map;

/** Events of the sign list, sent to the app's event reporting (Omega). */
public final class OmegaUtils {

    private OmegaUtils() {
    }

    public static void trackEvent(Context context, String eventId) {
        Omega.trackEvent(eventId);
    }

    public static void trackEventWithParams(Context context, String eventId, Map<String, Object> params) {
        Omega.trackEvent(eventId, params);
    }
}
