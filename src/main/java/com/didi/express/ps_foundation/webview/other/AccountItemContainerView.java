/*
 * Stacks views in a LinearLayout, putting an inflated divider between neighbours added through
 * addItem, so three items yield two dividers.
 */
package com.didi.express.ps_foundation.webview.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.didi.express.ps_foundation.R;

public class AccountItemContainerView extends LinearLayout {

    public AccountItemContainerView(Context context) {
        super(context);
    }

    public AccountItemContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountItemContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addItem(View item) {
        if (item == null) {
            return;
        }
        int count = getChildCount();
        // Only a non-empty container gets a divider first, so none leads the list.
        if (count > 0) {
            addDividerView();
        }
        addView(item);
    }

    public final void addDividerView() {
        // A null parent drops the divider root's XML layout params, and LinearLayout then applies
        // its defaults.
        View divider = LayoutInflater.from(getContext()).inflate(R.layout.v_divider,null);
        addView(divider);
    }
}
