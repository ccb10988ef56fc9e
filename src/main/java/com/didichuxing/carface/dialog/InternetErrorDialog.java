/*
 * Shows the dialog_internet_error layout and forwards taps on btn_i_know to clickListener, passing
 * this dialog; the dialog does not dismiss itself.
 */
package com.didichuxing.carface.dialog;

import android.view.View;

import com.didichuxing.carface.R;

public class InternetErrorDialog extends AbsDialog {

    @Override
    public int getLayoutId() {
        return R.layout.dialog_internet_error;
    }

    @Override
    public void initViews() {
        findViewById(R.id.btn_i_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick(InternetErrorDialog.this);
                }
            }
        });
    }
}
