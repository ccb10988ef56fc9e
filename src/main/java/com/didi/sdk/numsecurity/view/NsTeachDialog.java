/*
 * Builds a one-button AlertDialog that shows a phone number with an optional title and message.
 * create() gets its instance from newDialog, so a subclass builder such as the driver one can
 * return its own type while sharing the same setup.
 */
package com.didi.sdk.numsecurity.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Hint that the number to call has been formatted: title, the phone, a message and one button.
 */
public class NsTeachDialog extends AlertDialog {

    /**
     * Protected, so instances come from the Builder or a subclass.
     */
    protected NsTeachDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String phone;
        private String title;
        private String content;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentMessage(String content) {
            this.content = content;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /** The dialog create() fills; a subclass's builder gives its own kind. */
        NsTeachDialog newDialog(Context context) {
            return new NsTeachDialog(context);
        }

        public NsTeachDialog create() {
            // Every create() call returns a new dialog built from the builder's current values.
            NsTeachDialog dialog = newDialog(context);
            dialog.setTitle(title);
            // The message is the phone, then a newline and the content when content is set. Phone
            // "555" with content null shows "555", and a null phone shows "null".
            dialog.setMessage(phone + (content == null ? "" : "\n" + content));
            // Only the positive button is set; with no listener a click just dismisses the dialog.
            dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            return dialog;
        }
    }
}
