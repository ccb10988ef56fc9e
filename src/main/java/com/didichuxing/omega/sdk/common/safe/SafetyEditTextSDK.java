package com.didichuxing.omega.sdk.common.safe;

import android.view.View;
import android.widget.EditText;

/**
 * Marks an input field as holding private text: it is kept out of autofill and of any saving
 * service.
 */
public class SafetyEditTextSDK {

    public static void bindEditText(EditText editText) {
        if (editText == null) {
            return;
        }
        editText.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        editText.setSaveEnabled(false);
    }
}
