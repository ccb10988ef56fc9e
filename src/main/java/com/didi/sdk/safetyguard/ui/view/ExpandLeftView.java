/*
 * Provides the left-hand variant of an expandable text label. It supplies the layout and text view
 * ids, horizontal scale animations for collapsing and expanding, and text padding to
 * BaseExpandTextView.
 */
package com.didi.sdk.safetyguard.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.util.UiUtil;

public class ExpandLeftView extends BaseExpandTextView {

    public ExpandLeftView(Context context) {
        this(context, null);
    }

    public ExpandLeftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandLeftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.sg_oc_shield_title_lf_layout;
    }

    @Override
    public int getTextViewResourceId() {
        return R.id.sg_oc_safety_guard_lf_text;
    }

    @Override
    public Animation getCollapseAnimation() {
        // Width scales from full to zero while height stays at 1.0. The pivot X is 0.83 of the
        // view's own width, so a 200 px view shrinks toward x = 166.
        Animation animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.83f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // The duration comes from an integer resource separate from the expand time, so the two
        // can differ.
        animation.setDuration(getResources().getInteger(R.integer.sg_animation_collapse_text_time));
        return animation;
    }

    @Override
    public Animation getExpandAnimation() {
        // This reverses the collapse around the same pivot, so the label grows out of the point it
        // shrank into.
        Animation animation = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.83f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(getResources().getInteger(R.integer.sg_animation_expand_text_time));
        return animation;
    }

    @Override
    public void setPadding() {
        // Does nothing while mTextView is null. The padding is 25 dp left and 45 dp right,
        // converted to pixels for the screen density.
        if (mTextView != null) {
            mTextView.setPadding(UiUtil.dp2px(getContext(), 25), 0, UiUtil.dp2px(getContext(), 45), 0);
        }
    }
}
