/*
 * Label view that inflates a layout and exposes one setter, which writes straight to its text
 * view.
 */
package com.didi.didipay.pay.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didi.didipay.R;

public class DidipayDeductView extends LinearLayout {

    /**
     * Looked up once in init; both constructors call init, so setText can be used right after
     * construction.
     */
    private TextView mContentTV;

    public DidipayDeductView(Context context) {
        super(context);
        init();
    }

    public DidipayDeductView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.didipay_deduct, this);
        mContentTV = findViewById(R.id.didipay_deduct_text);
    }

    public void setText(String text) {
        mContentTV.setText(text);
    }
}
