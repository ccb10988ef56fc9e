package com.didichuxing.dfbasesdk.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.didichuxing.dfbasesdk.loading.ISecurityLoading;

/**
 * The SDK's one loading indicator: the host's view when it set one (DiSafetyLoading), else a
 * plain progress dialog on the given page (nothing is shown for a context that is no page).
 */
public class DfLoading {

    public static ProgressDialog dialog;
    public static ISecurityLoading shown;

    public static void showLoading(Context context) {
        hideLoading();
        ISecurityLoading loading = DiSafetyLoading.loading;
        if (loading != null) {
            loading.show(context);
            shown = loading;
        } else if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
            dialog.setMessage("加载中…");
            dialog.show();
        }
    }

    public static void hideLoading() {
        if (shown != null) {
            shown.dismiss();
            shown = null;
        }
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
            }
            dialog = null;
        }
    }
}
