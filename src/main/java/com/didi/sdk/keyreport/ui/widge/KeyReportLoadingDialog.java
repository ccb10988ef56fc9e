/*
 * Shows and removes a modal dialog, built in code, that holds a spinner above a line of text. At
 * most one dialog is kept: showLoadingDialog first removes any earlier one, and isLoading tells
 * whether the current one is still on screen.
 */
package com.didi.sdk.keyreport.ui.widge;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A small modal loading dialog: a spinner with a line of text. */
public class KeyReportLoadingDialog {
    private final Context context;
    private Dialog dialog;

    public KeyReportLoadingDialog(Context context) {
        this.context = context;
    }

    public void showLoadingDialog(boolean cancelable, String text) {
        // Without this, a second call would leave the first dialog on screen with no reference
        // left to dismiss it.
        removeLoadingDialog();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        // This is 16 dp in pixels; a density of 2.0 gives 32 px on each side.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        content.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setText(text);
        content.addView(textView);
        dialog = new Dialog(context);
        // If the user cancels the dialog, the field still holds it, but isLoading returns false
        // because isShowing is false.
        dialog.setCancelable(cancelable);
        dialog.setContentView(content);
        try {
            dialog.show();
        } catch (RuntimeException e) {
            // an application context cannot show a window on some systems; the page goes on without it
            dialog = null;
        }
    }

    public boolean isLoading() {
        return dialog != null && dialog.isShowing();
    }

    public void removeLoadingDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // The reference is dropped even when the dialog was already hidden, so the next show
            // starts fresh.
            dialog = null;
        }
    }
}
