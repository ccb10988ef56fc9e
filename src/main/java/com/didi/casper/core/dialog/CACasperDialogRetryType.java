/*
 * Lists the dialog retry styles, each with an integer code from 0 to 2 that getValue returns.
 */
package com.didi.casper.core.dialog;

public enum CACasperDialogRetryType {
    default_(0),
    half(1),  //半屏的方式重试
    full_center(2); //居中的方式重试

    private final int value;
    CACasperDialogRetryType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
