/*
 * Builds the bubble over the map pin as a dark rounded box holding up to two labels in a row, the
 * left one orange and the right one white. The setters only store the texts and return this for
 * chaining. getView reads the texts when it is called, so they shape only views built after they
 * are set.
 */
package com.didi.sdk.keyreport.ui.widge;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.sdk.map.mappoiselect.bubble.DepartureBubble;

/** The bubble over the report map's pin: an optional left text and a right text, side by side. */
public class TwoSidesDepartureBubble extends DepartureBubble {
    private String leftText;
    private String rightText;

    public TwoSidesDepartureBubble(ViewGroup parent) {
        super(parent);
    }

    public TwoSidesDepartureBubble setLeftText(String text) {
        this.leftText = text;
        return this;
    }

    public TwoSidesDepartureBubble setRightText(String text) {
        this.rightText = text;
        return this;
    }

    @Override
    protected View getView(ViewGroup parent) {
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // The horizontal padding is 8 dp and the vertical padding half that, and the same value
        // sets the corner radius. A density of 3.0 gives 24 px at the sides, 12 px at top and
        // bottom, and a 24 px radius.
        int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#FF2B2D3A"));
        bg.setCornerRadius(pad);
        layout.setBackground(bg);
        // A null or empty text adds no label, so with both empty the bubble is an empty padded
        // box.
        if (!TextUtils.isEmpty(leftText)) {
            layout.addView(text(parent, leftText, Color.parseColor("#FFFF7A00")));
        }
        if (!TextUtils.isEmpty(rightText)) {
            layout.addView(text(parent, rightText, Color.WHITE));
        }
        return layout;
    }

    private static TextView text(ViewGroup parent, String s, int color) {
        TextView tv = new TextView(parent.getContext());
        tv.setText(s);
        tv.setTextColor(color);
        // This padding is 4 raw pixels, not dp, so it looks smaller on dense screens.
        tv.setPadding(4, 0, 4, 0);
        return tv;
    }
}
