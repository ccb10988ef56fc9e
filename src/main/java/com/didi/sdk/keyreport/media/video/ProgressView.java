/*
 * An image view that spins in place. One rotation animation is set up once in the three-argument
 * constructor. It is attached whenever the view is made visible, and cleared when the view is
 * hidden or detached from the window.
 */
package com.didi.sdk.keyreport.media.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.appcompat.widget.AppCompatImageView;

public class ProgressView extends AppCompatImageView {

    /**
     * A full turn from 0 to 360 degrees, pivoting on the view's centre (half its own width and
     * half its own height).
     */
    private final RotateAnimation rotate = new RotateAnimation(0F, 360F, RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);

    public ProgressView(Context context) {
        this(context, null);
    }

    @Override
    public void onDetachedFromWindow() {
        clearAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            setAnimation(rotate);
        } else {
            clearAnimation();
        }
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rotate.setInterpolator(new LinearInterpolator());
        // One turn every 1000 ms at constant speed, repeated without end. Fill-after keeps the
        // last angle once the animation stops.
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setFillAfter(true);
    }
}
