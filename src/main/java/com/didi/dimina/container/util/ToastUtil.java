/*
 * show ignores a null context or text. Otherwise it raises a short toast through UIHandlerUtil,
 * directly on the main thread and posted from any other. The toast uses the application context.
 */
package com.didi.dimina.container.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts, shown on the main thread.
 */
public class ToastUtil {

    public static void show(Context context, String text) {
        if (context == null || text == null) {
            return;
        }
        UIHandlerUtil.runOnUiThread(() -> Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show());
    }

    public static void showToast(Context context, String text) { show(context, text); }
}
