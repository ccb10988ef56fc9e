// Stand-in for the script engine's (Hummer) root layout that a rendered page's views go in; no
// layout engine here, so it lays its children out as a frame.
package com.didi.hummer.render.style;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HummerLayout extends FrameLayout {

    public HummerLayout(Context context) {
        super(context);
    }

    public HummerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HummerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
