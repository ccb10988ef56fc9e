/*
 * Both methods return without showing anything when the context (or the view) is null. Otherwise
 * they build a toast on the application context and centre it with no offset before showing it.
 */
package com.didi.sdk.safetyguard.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * Toasts centred on the screen.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showCenter(Context context, String text) {
        if (context == null) {
            return;
        }
        // Using the application context keeps the toast from holding a reference to the caller's
        // activity.
        Toast toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Shows a custom view; duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
     */
    @SuppressWarnings("deprecation")
    public static void showCenterWithView(Context context, View view, int duration) {
        if (context == null || view == null) {
            return;
        }
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
