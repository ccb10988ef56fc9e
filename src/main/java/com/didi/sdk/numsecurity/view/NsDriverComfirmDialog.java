/*
 * Driver variant of the number-confirm dialog. Its Builder overrides newDialog so that the
 * inherited create() fills an NsDriverComfirmDialog instead.
 */
package com.didi.sdk.numsecurity.view;

import android.content.Context;

/**
 * The driver's confirmation of their own number before calling; it shows as NsDialogForChangeNumber does.
 */
public class NsDriverComfirmDialog extends NsDialogForChangeNumber {

    protected NsDriverComfirmDialog(Context context) {
        super(context);
    }

    public static class Builder extends NsDialogForChangeNumber.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        NsDriverComfirmDialog newDialog(Context context) {
            return new NsDriverComfirmDialog(context);
        }

        @Override
        public NsDriverComfirmDialog create() {
            // The cast holds because the override of newDialog above returns this type.
            return (NsDriverComfirmDialog) super.create();
        }
    }
}
