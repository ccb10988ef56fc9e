/*
 * Builds a dialog around a single EditText, with commit and cancel buttons wired to View
 * listeners. The Builder keeps both the EditText and the last dialog it created. Callers therefore
 * read the typed text through getEditTextString and raise the keyboard through showSoftPan after
 * calling create().
 */
package com.didi.sdk.numsecurity.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

/**
 * Number editor: an input field with confirm and cancel.
 */
public class NsUberEditDialog extends AlertDialog {

    protected NsUberEditDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        /**
         * Created in the constructor, so setHint and getEditTextString work even before create().
         */
        private final EditText editText;
        /**
         * Set by create() and null until then; it refers only to the most recently created dialog.
         */
        private NsUberEditDialog dialog;
        private View.OnClickListener cancelListener;
        private View.OnClickListener confirmListener;

        public Builder(Context context) {
            this.context = context;
            this.editText = new EditText(context);
        }

        public Builder setHint(String hint) {
            editText.setHint(hint);
            return this;
        }

        public Builder setCancelListener(View.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setConfirmListener(View.OnClickListener listener) {
            this.confirmListener = listener;
            return this;
        }

        public String getEditTextString() {
            // Returns the current text, so call it from the confirm listener to get what the user
            // typed.
            return editText.getText().toString();
        }

        public void showSoftPan() {
            editText.requestFocus();
            // Before create() only focus is requested, because the soft-input mode needs the
            // dialog's window.
            if (dialog != null && dialog.getWindow() != null) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        }

        public NsUberEditDialog create() {
            dialog = new NsUberEditDialog(context);
            dialog.setView(editText);
            dialog.setButton(BUTTON_POSITIVE, context.getString(com.didi.sdk.numsecurity.R.string.ns_dialog_commit_text), (d, which) -> {
                // The confirm listener receives the commit Button view, not the text; read the
                // text with getEditTextString.
                if (confirmListener != null) confirmListener.onClick(dialog.getButton(which));
            });
            dialog.setButton(BUTTON_NEGATIVE, context.getString(com.didi.sdk.numsecurity.R.string.number_security_cancel_text), (d, which) -> {
                if (cancelListener != null) cancelListener.onClick(dialog.getButton(which));
            });
            return dialog;
        }
    }
}
