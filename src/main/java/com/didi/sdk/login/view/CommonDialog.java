package com.didi.sdk.login.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The sign-in SDK's message dialog: a title, a message and one or two buttons.
 */
public class CommonDialog extends AlertDialog {

    public enum ButtonType {
        /** Only the submit button. */
        ONE,
        /** Submit and cancel. */
        TWO
    }

    /** Told which button closed the dialog. */
    public interface CommonDialogListener {
        void submit();

        void cancel();
    }

    public CommonDialog(Context context) {
        super(context);
    }

    void setButtons(ButtonType type, String submitText, String cancelText, final CommonDialogListener listener) {
        setButton(BUTTON_POSITIVE, submitText, (DialogInterface dialog, int which) -> {
            if (listener != null) {
                listener.submit();
            }
        });
        if (type == ButtonType.TWO) {
            setButton(BUTTON_NEGATIVE, cancelText, (DialogInterface dialog, int which) -> {
                if (listener != null) {
                    listener.cancel();
                }
            });
        }
    }
}
