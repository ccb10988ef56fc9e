package com.didi.payment.base.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * Where the user is: the host app's base param "country" (as an ISO code) against the home
 * country; without it the user counts as at home.
 */
public final class AreaUtil {
    public static final String HOME_COUNTRY = "CN";

    private AreaUtil() {
    }

    public static boolean isHomeArea(Context context) {
        String country = PayBaseParamUtil.getStringParam(context, "country");
        return TextUtils.isEmpty(country) || HOME_COUNTRY.equalsIgnoreCase(country);
    }
}
