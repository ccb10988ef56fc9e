package com.didi.sdk.map.common.base.bubble;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.didi.sdk.map.common.R;
import com.didi.sdk.map.common.base.newbubble.HpNewCommonPoiMarker;

/**
 * A bubble over a pin-select pin. It is made on the pin's wrapper view and shows its view in the
 * wrapper's bubble layout (R.id.layout_bubble), replacing any bubble already there. Subclasses give
 * the view and may hook into showing and clicking.
 */
public abstract class BaseBubble {

    /** Tracking facts of the page the bubble is shown on. */
    public static class BubbleExtOmegaParam {
        public String pageId;
    }

    /** The pin's wrapper view, holding the pin and the bubble layout. */
    protected ViewGroup mViewWrapperContainer;
    /** The layout the bubble's view goes into. */
    protected ViewGroup mParent;
    protected String poiConfirmMode;
    protected BubbleExtOmegaParam mBubbleExtOmegaParam;
    protected View mBubbleView;

    public BaseBubble(ViewGroup parent) {
        this(parent, null);
    }

    public BaseBubble(ViewGroup parent, String confirmMode) {
        mViewWrapperContainer = parent;
        View layout = parent != null ? parent.findViewById(R.id.layout_bubble) : null;
        mParent = layout instanceof ViewGroup ? (ViewGroup) layout : parent;
        poiConfirmMode = confirmMode;
    }

    public void setExtOmegaParam(BubbleExtOmegaParam param) {
        mBubbleExtOmegaParam = param;
    }

    public abstract View getView(ViewGroup parent);

    public abstract HpNewCommonPoiMarker.MarkerType getType();

    public synchronized void show() {
        show(true);
    }

    /** Puts the bubble's view into the bubble layout, growing it in when withAnimation. */
    public synchronized void show(boolean withAnimation) {
        if (mParent == null) {
            return;
        }
        mParent.removeAllViews();
        mBubbleView = getView(mParent);
        if (mBubbleView == null) {
            return;
        }
        extraHandle();
        mParent.addView(mBubbleView);
        mBubbleView.setOnClickListener(v -> afterBubbleClicked());
        if (withAnimation) {
            mBubbleView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            AnimationSet set = getAddBubbleAnimationSet(mBubbleView.getMeasuredWidth(),
                    mBubbleView.getMeasuredHeight(), null);
            if (set != null) {
                mBubbleView.startAnimation(set);
            }
        }
        afterBubbleShown();
    }

    public View getBubbleView() {
        return mBubbleView;
    }

    /** Runs after the view is made and before it is added. */
    public void extraHandle() {
    }

    public void afterBubbleShown() {
    }

    public void afterBubbleClicked() {
    }

    public void setContentVisible() {
    }

    public void setContentInvisible() {
    }

    public AnimationSet getAddBubbleAnimationSet(int width, int height, Animation.AnimationListener listener) {
        return null;
    }
}
