/*
 * Overloads for showing a Toast from a string resource, plain text, or a format string with
 * arguments. Each one ends in the text-and-duration overload, and those without a duration use
 * Toast.LENGTH_SHORT.
 */
package com.didi.didipay.pay.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void show(Context context, int stringResId) {
        show(context, context.getResources().getText(stringResId), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int strResId, int duration) {
        show(context, context.getResources().getText(strResId), duration);
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text, int duration) {
        // The application context is passed rather than the caller's context, so the Toast is not
        // tied to an Activity.
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }

    /**
     * Java prefers overloads without varargs, so show(ctx, R.string.x, 5) resolves to the (int,
     * int) duration overload. It does not treat 5 as a format argument here.
     */
    public static void show(Context context, int strResId, Object... args) {
        show(context, String.format(context.getResources().getString(strResId), args), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String format, Object... args) {
        show(context, String.format(format, args), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int strResId, int duration, Object... args) {
        show(context, String.format(context.getResources().getString(strResId), args), duration);
    }

    public static void show(Context context, String format, int duration, Object... args) {
        show(context, String.format(format, args), duration);
    }
}
