/*
 * Text view that gives each instance the view tag "sensitive" in every constructor.
 */
package com.didi.didipay.pay.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class DidipayNoOmegaText extends AppCompatTextView {


    public DidipayNoOmegaText(Context context) {
        super(context);
        init();
    }

    public DidipayNoOmegaText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DidipayNoOmegaText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Any later setTag(Object) call on this view replaces this marker.
        setTag("sensitive");
    }
}
