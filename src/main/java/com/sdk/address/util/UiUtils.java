package com.sdk.address.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * Sizes and colours of the address pages.
 */
public class UiUtils {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /** A colour as the server writes it ("FF8800", "#FF8800") with its leading '#'. */
    public static String normalizeColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return color;
        }
        String trimmed = color.trim();
        return trimmed.startsWith("#") ? trimmed : "#" + trimmed;
    }
}
