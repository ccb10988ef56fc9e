package com.didichuxing.carface.dialog;

/** Told when the dialog's button is pressed. */
public interface IDialogClickListener {
    void onClick(AbsDialog dialog);
}
