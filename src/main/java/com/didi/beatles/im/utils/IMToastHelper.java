/*
 * Shows a plain system toast, long for errors and short for info. Each call does nothing, without
 * any error, when the context or the text is null.
 */
package com.didi.beatles.im.utils;

import android.content.Context;
import android.widget.Toast;

public class IMToastHelper {
    public static void showLongError(Context context, String text) {
        if (context != null && text != null) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }

    public static void showShortInfo(Context context, String text) {
        if (context != null && text != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
