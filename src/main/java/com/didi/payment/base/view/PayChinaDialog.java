/*
 * Builds the pay pages' alert dialogs as fragments on the given activity's fragment manager: one
 * has a single OK button that only closes it, and one has confirm and cancel buttons that close it
 * and then report the choice to an optional callback.
 */
package com.didi.payment.base.view;

import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.view.dialog.AlertDialogFragment;

/**
 * The pay pages' dialogs: a message with one button, or a question with confirm and cancel.
 */
public final class PayChinaDialog {

    public interface OkCallback {
        void onOk();
    }

    /**
     * Callback adds the cancel answer to OkCallback's confirm answer, and showConfirm takes this
     * full form.
     */
    public interface Callback extends OkCallback {
        void onCancel();
    }

    private PayChinaDialog() {
    }

    public static void showMessage(FragmentActivity activity, String message) {
        new AlertDialogFragment.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (AlertDialogFragment.OnClickListener) (dialog, v) -> dialog.dismiss())
                .create()
                .show(activity.getSupportFragmentManager(), "pay_message");
    }

    public static void showConfirm(FragmentActivity activity, String title, String message, String ok, String cancel,
                                   Callback callback) {
        new AlertDialogFragment.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(ok, (dialog, v) -> {
                    // The dialog is dismissed before the callback runs, so a callback that opens
                    // another dialog finds this one already closing; with a null callback the
                    // button only closes the dialog.
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onOk();
                    }
                })
                .setNegativeButton(cancel, (dialog, v) -> {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onCancel();
                    }
                })
                .create()
                .show(activity.getSupportFragmentManager(), "pay_confirm");
    }
}
