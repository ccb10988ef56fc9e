/*
 * A SingleChoicePopup that also notifies an optional no-argument listener when the dialog is
 * dismissed.
 */
package com.didi.express.ps_foundation.webview.other.view;

import android.content.DialogInterface;

import com.didi.sdk.view.SingleChoicePopup;

public class BottomSingleChoicePopup extends SingleChoicePopup {

    public IOnDismissListener dismissListener;

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // This runs after the base class's own dismiss handling, and with no listener set the
        // dismissal behaves as in SingleChoicePopup.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public void setDismissListener(IOnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface IOnDismissListener {
        void onDismiss();
    }
}
