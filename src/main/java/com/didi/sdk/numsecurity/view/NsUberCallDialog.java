/*
 * Builds a call dialog with fixed call and cancel labels and a neutral tip button, and routes each
 * button to a View.OnClickListener. Each AlertDialog click callback is wrapped so its listener
 * receives the clicked Button view. When a listener is missing, the click does nothing beyond the
 * dialog's own dismiss.
 */
package com.didi.sdk.numsecurity.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * Call dialog of the single-button style: confirm, cancel, and a tip that opens the number editor.
 */
public class NsUberCallDialog extends AlertDialog {

    protected NsUberCallDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String phone;
        private String tipTxt;
        private View.OnClickListener cancelListener;
        private View.OnClickListener tipClickListener;
        private View.OnClickListener confirmListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder setTipTxt(String tipTxt) {
            this.tipTxt = tipTxt;
            return this;
        }

        public Builder setCancelListener(View.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setTipClickListener(View.OnClickListener listener) {
            this.tipClickListener = listener;
            return this;
        }

        public Builder setConfirmListener(View.OnClickListener listener) {
            this.confirmListener = listener;
            return this;
        }

        public NsUberCallDialog create() {
            // Final so the click lambdas can capture the dialog and look up the pressed button.
            final NsUberCallDialog dialog = new NsUberCallDialog(context);
            // Only the phone is shown; no title is set.
            dialog.setMessage(phone);
            dialog.setButton(BUTTON_POSITIVE, context.getString(com.didi.sdk.numsecurity.R.string.number_security_dialog_call_text), (d, which) -> {
                // getButton(which) turns the dialog's button constant into its Button view, which
                // is what a View listener expects.
                if (confirmListener != null) confirmListener.onClick(dialog.getButton(which));
            });
            dialog.setButton(BUTTON_NEGATIVE, context.getString(com.didi.sdk.numsecurity.R.string.number_security_cancel_text), (d, which) -> {
                if (cancelListener != null) cancelListener.onClick(dialog.getButton(which));
            });
            // A null tipTxt falls back to the change-number label; any text that is set, even an
            // empty string, replaces it.
            dialog.setButton(BUTTON_NEUTRAL, tipTxt == null ? context.getString(com.didi.sdk.numsecurity.R.string.number_security_change_num) : tipTxt, (d, which) -> {
                if (tipClickListener != null) tipClickListener.onClick(dialog.getButton(which));
            });
            return dialog;
        }
    }
}
