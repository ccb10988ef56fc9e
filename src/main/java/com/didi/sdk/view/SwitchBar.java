/*
 * An ImageButton used as an on/off switch whose on state is the view's selected state. Each click
 * flips that state and reports the new value to the listener. The background is the theme's switch
 * selector, or the default selector when the theme gives 0.
 */
package com.didi.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.didi.sdk.base.privatelib.R;
import com.didi.sdk.view.dialog.ProductControllerStyleManager;

public class SwitchBar extends ImageButton implements View.OnClickListener {

    public interface OnChangedListener {
        void OnChanged(SwitchBar sb, boolean on);
    }

    private OnChangedListener listener;

    public SwitchBar(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwitchBar(final Context context) {
        super(context);
        init();
    }

    public boolean getChecked() {
        return isSelected();
    }

    public void init() {
        // A selector resource of 0 means the current product theme supplies none, so the default
        // drawable is used.
        if (ProductControllerStyleManager.getInstance().getProductThemeStyle().getCommonSwitchSelector() == 0) {
            this.setBackgroundResource(R.drawable.common_switch_selector);
        }
        else {
            this.setBackgroundResource(ProductControllerStyleManager.getInstance().getProductThemeStyle().getCommonSwitchSelector());
        }
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The state is flipped before notifying, so the listener receives the new value.
        setSelected(!isSelected());
        if (this.listener != null) {
            this.listener.OnChanged(this, isSelected());
        }
    }

    /**
     * Unlike a click, setting the state here does not notify the listener.
     */
    public void setChecked(boolean checked) {
        setSelected(checked);
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }
}
