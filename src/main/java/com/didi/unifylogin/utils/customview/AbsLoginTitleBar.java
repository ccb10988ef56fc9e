/*
 * Abstract base for login title bars: a RelativeLayout that also takes on the ILoginTitiltBar
 * contract, with three constructors that only forward their arguments to RelativeLayout.
 */
package com.didi.unifylogin.utils.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class AbsLoginTitleBar extends RelativeLayout implements ILoginTitiltBar {

    public AbsLoginTitleBar(Context context) {
        super(context);
    }

    public AbsLoginTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsLoginTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
