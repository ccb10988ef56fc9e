package com.valrelin.hummer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view a Hummer page is rendered into.
 */
public class MFEHummerBaseView extends FrameLayout {

    public MFEHummerBaseView(Context context) {
        this(context, null);
    }

    public MFEHummerBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
