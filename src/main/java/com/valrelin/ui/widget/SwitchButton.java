package com.valrelin.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch. A tap does not change it by itself; b() flips it. Shown as a plain block:
 * green when on, grey when off.
 */
public class SwitchButton extends View {

    private boolean checked;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        refreshColor();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        refreshColor();
    }

    /** Flips the switch. */
    public void b() {
        setChecked(!checked);
    }

    private void refreshColor() {
        setBackgroundColor(checked ? Color.rgb(0x2E, 0x9E, 0x5B) : Color.rgb(0xBB, 0xBB, 0xBB));
    }
}
