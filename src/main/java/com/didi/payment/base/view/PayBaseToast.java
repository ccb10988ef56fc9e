/*
 * Shows short toasts for the pay pages; the success and error variants both pass straight to show,
 * so they look the same.
 */
package com.didi.payment.base.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short notices of the pay pages.
 */
public final class PayBaseToast {

    private PayBaseToast() {
    }

    public static void show(Context context, String msg) {
        // A null context, or a null or empty message, shows nothing.
        if (context != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showSuccess(Context context, String msg) {
        show(context, msg);
    }

    public static void showError(Context context, String msg) {
        show(context, msg);
    }
}
