package com.didi.sdk.map.common.minibus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;

import com.didi.sdk.map.common.R;

/**
 * Vertical container of the minibus pin: the bubble layout, the pin and its stick shadow, and an
 * icon that can stand in for the pin (departure pin v2). The whole wrapper is the bubble layout
 * the bubbles are created in, so they can find the pin beside their own view.
 */
public class MiniBusPinMarkerWrapperView extends LinearLayout {

    private FrameLayout mBubbleLayout;
    private MiniBusPinMarkerView mPinView;
    private ImageView mDeparturePinV2View;

    public MiniBusPinMarkerWrapperView(Context context) {
        this(context, null);
    }

    public MiniBusPinMarkerWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.minibus_pin_marker_wrapper, this);
        mBubbleLayout = findViewById(R.id.layout_bubble);
        mPinView = findViewById(R.id.departure_center);
        mDeparturePinV2View = findViewById(R.id.iv_departure_pin_v2);
    }

    /** The pin grows upward from its tip when it is added to the map. */
    public void animateBar() {
        Animation grow = new ScaleAnimation(0f, 1.0f, 0f, 1.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        grow.setDuration(200);
        grow.setFillAfter(true);
        grow.setInterpolator(new DecelerateInterpolator());
        mPinView.startAnimation(grow);
    }

    /** Removes the shown bubble, fading it out first when animated. */
    public void removeViewFromBubbleLayout(boolean animated) {
        if (mBubbleLayout == null || mBubbleLayout.getChildCount() == 0) {
            return;
        }
        final View bubble = mBubbleLayout.getChildAt(0);
        if (!animated) {
            mBubbleLayout.removeView(bubble);
            return;
        }
        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(300);
        fadeOut.setFillAfter(true);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mBubbleLayout.removeView(bubble);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        bubble.startAnimation(fadeOut);
    }

    public void setNormal() {
        mPinView.setNormal();
    }

    public void startLoading() {
        mPinView.startLoading();
    }

    public void setBubbleClick(View.OnClickListener clickListener) {
        if (mBubbleLayout != null) {
            mBubbleLayout.setOnClickListener(clickListener);
        }
    }

    public void setDeparturePinV2ResId(@DrawableRes int resId) {
        mDeparturePinV2View.setImageResource(resId);
    }

    public View getDeparturePinV2View() {
        return mDeparturePinV2View;
    }

    public ViewGroup getBubbleLayout() {
        return this;
    }
}
