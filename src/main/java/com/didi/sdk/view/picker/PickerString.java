package com.didi.sdk.view.picker;

/**
 * A picker entry that is a plain string.
 */
public class PickerString {

    private final String data;

    public PickerString(String data) {
        this.data = data;
    }

    public String getSimpleData() {
        return data;
    }

    @Override
    public String toString() {
        return data;
    }
}
