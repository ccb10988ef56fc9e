/*
 * Collects a dialog's title, message, button texts, button layout and listener through setters.
 * show() then builds a fresh CommonDialog from whatever is set at that moment. Button texts start
 * as the platform's OK and Cancel strings, and the layout starts as two buttons. loadingDialog
 * stands apart: it makes, shows and returns a ProgressDialog in one static call.
 */
package com.didi.sdk.login.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds and shows a CommonDialog, or a loading dialog.
 */
public class DialogHelper {

    private final Context context;
    private String title;
    private String content;
    private String submitText;
    private String cancelText;
    /**
     * Two buttons unless setButtonType says otherwise; with ONE the cancel text is never used.
     */
    private CommonDialog.ButtonType buttonType = CommonDialog.ButtonType.TWO;
    private CommonDialog.CommonDialogListener listener;
    private CommonDialog dialog;

    public DialogHelper(Context context) {
        this.context = context;
        this.submitText = context.getString(android.R.string.ok);
        this.cancelText = context.getString(android.R.string.cancel);
    }

    public void setTitleContent(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public void setSubmitBtnText(String text) {
        this.submitText = text;
    }

    public void setButtonType(CommonDialog.ButtonType type) {
        this.buttonType = type;
    }

    public void setListener(CommonDialog.CommonDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Each call makes a new dialog and keeps only the newest in dialog, so settings changed after
     * show() apply to the next show, not to the one on screen.
     */
    public void show() {
        dialog = new CommonDialog(context);
        // A null title leaves the dialog without a title, while the message is set even when null.
        if (title != null) {
            dialog.setTitle(title);
        }
        dialog.setMessage(content);
        dialog.setButtons(buttonType, submitText, cancelText, listener);
        dialog.show();
    }


    /** Shows a spinning loading dialog with the message; onCancel (may be null) hears a cancel. */
    public static ProgressDialog loadingDialog(Context context, String message, boolean cancelable,
                                               DialogInterface.OnCancelListener onCancel) {
        ProgressDialog progress = new ProgressDialog(context);
        progress.setMessage(message);
        progress.setCancelable(cancelable);
        progress.setOnCancelListener(onCancel);
        progress.show();
        return progress;
    }
}
