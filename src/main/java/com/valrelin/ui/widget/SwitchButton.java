package com.valrelin.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch. A tap does not change it by itself; toggle() flips it. Shown as a plain block:
 * green when on, grey when off.
 */
public class SwitchButton extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton buttonView, boolean isChecked);
    }

    private boolean checked;
    private OnCheckedChangeListener checkedChangeListener;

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

    /** The listener hears each change of the checked state. */
    public void setChecked(boolean checked) {
        boolean changed = this.checked != checked;
        this.checked = checked;
        refreshColor();
        if (changed && checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    /** Flips the switch. */
    public void toggle() {
        setChecked(!checked);
    }

    private void refreshColor() {
        setBackgroundColor(checked ? Color.rgb(0x2E, 0x9E, 0x5B) : Color.rgb(0xBB, 0xBB, 0xBB));
    }
}
