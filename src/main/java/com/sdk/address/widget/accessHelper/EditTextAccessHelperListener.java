package com.sdk.address.widget.accessHelper;

/**
 * Told when the clear icon of an erasable text field is activated through accessibility.
 */
public interface EditTextAccessHelperListener {
    void onClearClick();
}
