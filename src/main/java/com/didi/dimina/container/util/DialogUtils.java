package com.didi.dimina.container.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks before the user leaves the app for another one.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    /** "Open in appName?"; confirm runs when the user agrees, cancelling just closes the dialog. */
    public static void showConfirmDialog(Context context, String appName, DialogInterface.OnClickListener confirm) {
        new AlertDialog.Builder(context)
                .setMessage("即将离开当前应用，打开" + appName)
                .setPositiveButton("打开", confirm)
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .show();
    }
}
