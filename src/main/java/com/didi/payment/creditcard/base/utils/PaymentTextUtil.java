/*
 * Text helpers of the card form: whitespace removal and conversion from dip to pixels.
 */
package com.didi.payment.creditcard.base.utils;

import android.content.Context;

public final class PaymentTextUtil {

    private PaymentTextUtil() {
    }

    /** Drops every whitespace character; null stays null. */
    public static String replaceAllSpace(String text) {
        return text == null ? null : text.replaceAll("\\s", "");
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before the cast rounds to nearest: 10 dip at density 2.75 is 27.5, which
        // becomes 28.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
