/*
 * Shows a short toast through ToastHelper, which drops a null context or empty text.
 */
package com.didi.sdk.util;

import android.content.Context;

/**
 * Short toast.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void show(Context context, String text) {
        ToastHelper.showShortInfo(context, text);
    }
}
