/*
 * A plain Button subclass whose three constructors each call initView, an empty public hook that
 * adds nothing to the standard button behaviour.
 */
package com.didi.unifylogin.utils.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LoginNextButton extends Button {
    public LoginNextButton(Context context) {
        super(context);
        initView();
    }

    public LoginNextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LoginNextButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void initView() {

    }
}
