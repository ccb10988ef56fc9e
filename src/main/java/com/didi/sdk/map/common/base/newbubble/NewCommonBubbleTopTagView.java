package com.didi.sdk.map.common.base.newbubble;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The tag over a pin bubble (icon and text) on a background of the given colours. */
public class NewCommonBubbleTopTagView extends LinearLayout {
    public NewCommonBubbleTopTagView(Context context) {
        this(context, null);
    }

    public NewCommonBubbleTopTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** One colour fills the tag; two or more make a left-to-right gradient. */
    public void setColors(int[] colors) {
        if (colors == null || colors.length == 0) {
            return;
        }
        GradientDrawable bg = colors.length == 1
                ? new GradientDrawable()
                : new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        if (colors.length == 1) {
            bg.setColor(colors[0]);
        }
        bg.setCornerRadius(getResources().getDisplayMetrics().density * 4);
        setBackground(bg);
    }
}
