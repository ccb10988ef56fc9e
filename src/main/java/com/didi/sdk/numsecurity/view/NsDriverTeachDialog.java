package com.didi.sdk.numsecurity.view;

import android.content.Context;

/**
 * The driver's hint that the number to call has been formatted; it shows as NsTeachDialog does.
 */
public class NsDriverTeachDialog extends NsTeachDialog {

    protected NsDriverTeachDialog(Context context) {
        super(context);
    }

    public static class Builder extends NsTeachDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        NsDriverTeachDialog newDialog(Context context) {
            return new NsDriverTeachDialog(context);
        }

        @Override
        public NsDriverTeachDialog create() {
            return (NsDriverTeachDialog) super.create();
        }
    }
}
