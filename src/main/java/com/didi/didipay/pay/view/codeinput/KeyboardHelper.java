/*
 * Focuses a view and asks the input method to show its soft keyboard, doing nothing when the
 * context or view is null.
 */
package com.didi.didipay.pay.view.codeinput;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows the soft keyboard for a field.
 */
public class KeyboardHelper {

    public static void showInputMethod(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // The input method shows the keyboard only for the focused view, so focus comes first.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT marks this as an implicit request rather than one the user explicitly
            // made.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
