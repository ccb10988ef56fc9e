/*
 * Builds a one-button hint dialog that shows a phone, with an optional title and content and a
 * fixed commit label. The button click is forwarded to a View listener along with the pressed
 * Button view.
 */
package com.didi.sdk.numsecurity.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * Formatted-number hint of the single-button style: the button runs the click listener.
 */
public class NsUberTeachDialog extends AlertDialog {

    protected NsUberTeachDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String phone;
        private String title;
        private String content;
        private View.OnClickListener clickListener;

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

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setClickListener(View.OnClickListener listener) {
            this.clickListener = listener;
            return this;
        }

        public NsUberTeachDialog create() {
            final NsUberTeachDialog dialog = new NsUberTeachDialog(context);
            dialog.setTitle(title);
            // For example, "555" with content "hold" gives "555\nhold", and with content null it
            // shows just "555".
            dialog.setMessage(phone + (content == null ? "" : "\n" + content));
            dialog.setButton(BUTTON_POSITIVE, context.getString(com.didi.sdk.numsecurity.R.string.ns_dialog_commit_text), (d, which) -> {
                // With no listener set, the click only closes the dialog.
                if (clickListener != null) clickListener.onClick(dialog.getButton(which));
            });
            return dialog;
        }
    }
}
