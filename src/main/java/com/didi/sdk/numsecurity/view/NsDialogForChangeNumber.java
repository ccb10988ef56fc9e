/*
 * Builds an AlertDialog that shows the caller's number with a call button, a cancel button and a
 * neutral button for changing the number. The Builder collects the texts and listeners, and
 * create() obtains the dialog from newDialog before filling it. A subclass builder can therefore
 * override newDialog to supply its own dialog type and still reuse the same filling steps.
 */
package com.didi.sdk.numsecurity.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Confirms the caller's own number before calling: call, cancel, or change the number.
 */
public class NsDialogForChangeNumber extends AlertDialog {

    /**
     * Protected, so dialogs are created only through the Builder or a subclass.
     */
    protected NsDialogForChangeNumber(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        /**
         * Shown first in the message; a null number appears as the text "null" because it is
         * concatenated.
         */
        private String phoneNum;
        private String iconTitle;
        private String iconMessage;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener modifyListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPhoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
            return this;
        }

        public Builder setIconTitle(String iconTitle) {
            this.iconTitle = iconTitle;
            return this;
        }

        public Builder setIconMessage(String iconMessage) {
            this.iconMessage = iconMessage;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setModifyPhoneClickListener(DialogInterface.OnClickListener listener) {
            this.modifyListener = listener;
            return this;
        }

        /** The dialog create() fills; a subclass's builder gives its own kind. */
        NsDialogForChangeNumber newDialog(Context context) {
            // Package-private, so only builders in this package can override it.
            return new NsDialogForChangeNumber(context);
        }

        public NsDialogForChangeNumber create() {
            // Each call builds a new dialog from the builder's current values.
            NsDialogForChangeNumber dialog = newDialog(context);
            dialog.setTitle(iconTitle);
            // For example, number "555" with iconMessage "check" gives "555\ncheck", and with
            // iconMessage null the message is just "555".
            dialog.setMessage(phoneNum + (iconMessage == null ? "" : "\n" + iconMessage));
            // Both buttons are set even when the text or listener is null; with a null listener a
            // click only dismisses the dialog.
            dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            // The neutral label comes from the module's string resources, not from the builder,
            // and it triggers modifyListener.
            dialog.setButton(BUTTON_NEUTRAL, context.getString(com.didi.sdk.numsecurity.R.string.number_security_change_num), modifyListener);
            return dialog;
        }
    }
}
