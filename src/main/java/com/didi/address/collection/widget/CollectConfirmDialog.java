/*
 * Two-button confirmation dialog that forwards cancel and delete taps to an optional
 * OnDialogListener, which can be set before or after the dialog is shown.
 */
package com.didi.address.collection.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.didi.address.R;
import com.didi.address.util.PoiSelectUtils;

public class CollectConfirmDialog extends Dialog {
    public OnDialogListener listener;

    public CollectConfirmDialog(@NonNull Context context) {
        // Takes its window styling from the CustomDialog theme in resources.
        super(context, R.style.CustomDialog);
    }

    public void setListener(OnDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dolphin_collection_confirm_dialog_layout);
        // Outside taps do not dismiss the dialog, and neither button dismisses it on its own, so
        // the listener is responsible for closing it.
        setCanceledOnTouchOutside(false);
        findViewById(R.id.btn_cancel).setOnClickListener(view -> {
            // With no listener set, cancel does nothing.
            if (null != listener) {
                listener.onCancel();
            }
        });
        findViewById(R.id.btn_delete).setOnClickListener(view -> {
            // onDelete is reached only when PoiSelectUtils.isFastDoubleClick() returns false and a listener is
            // set.
            if (!PoiSelectUtils.isFastDoubleClick()){
                if (null != listener) {
                    listener.onDelete();
                }
            }
        });
    }

    public interface OnDialogListener {
        void onCancel();
        void onDelete();
    }
}
