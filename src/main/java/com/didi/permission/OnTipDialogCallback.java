/*
 * Told which of the two DPermission tip-dialog buttons the user pressed.
 */
package com.didi.permission;

public interface OnTipDialogCallback {
    void onConfirm();
    void onCancel();
}
