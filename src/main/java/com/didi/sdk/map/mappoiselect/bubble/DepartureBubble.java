package com.didi.sdk.map.mappoiselect.bubble;

import android.view.View;
import android.view.ViewGroup;

import com.didi.sdk.map.mappoiselect.R;

/**
 * A bubble over the default departure pin. It is made on the pin's wrapper view and shows its
 * view in the wrapper's bubble layout (R.id.layout_bubble), replacing any bubble already there.
 */
public abstract class DepartureBubble {
    protected final ViewGroup mParent;
    protected View mBubbleView;

    public DepartureBubble(ViewGroup parent) {
        View layout = parent != null ? parent.findViewById(R.id.layout_bubble) : null;
        mParent = layout instanceof ViewGroup ? (ViewGroup) layout : parent;
    }

    protected abstract View getView(ViewGroup parent);

    public void show() {
        if (mParent == null) {
            return;
        }
        mParent.removeAllViews();
        mBubbleView = getView(mParent);
        if (mBubbleView != null) {
            mParent.addView(mBubbleView);
        }
    }
}
