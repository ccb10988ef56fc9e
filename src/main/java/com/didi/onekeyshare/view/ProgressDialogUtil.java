/*
 * Owns at most one progress dialog that cannot be cancelled. showDialog closes any earlier dialog
 * first. dismissDialog always clears the reference, so calling it twice or before show has no
 * effect.
 */
package com.didi.onekeyshare.view;

import android.app.ProgressDialog;
import android.content.Context;

/** A "please wait" dialog while an image downloads. */
public class ProgressDialogUtil {
    private ProgressDialog dialog;

    public void showDialog(Context context) {
        dismissDialog();
        dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
