/*
 * Animates a bubble background view by widening it in steps until it reaches a target width, then
 * notifies a listener. Each step is posted with a short delay and reschedules itself, so the
 * growth runs on the view's message queue.
 */
package com.didi.sdk.map.mappoiselect.bubble;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.didi.sdk.map.mappoiselect.R;

public class BubbleAnimationView extends ImageView {
    /**
     * Pixels added to the width on each step.
     */
    private final int mUnitOffset = 20;
    /**
     * Delay in milliseconds between steps.
     */
    private final int mUnitTime = 4;

    public BubbleAnimationView(Context context) {
        this(context, null);
    }

    public BubbleAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackgroundResource(R.drawable.mappoiselect_map_pop_tworow);
    }

    /**
     * The view must have layout params by the time the first step runs, because each step reads
     * them. For example, growing from a width of 0 to 50 gives widths of 20, 40 and then 50
     * (clamped). The step after that calls onFinish.
     */
    public void startAnimation(final int needWidth, final int height, final IAnimationListener listener) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                int nowWidth = getLayoutParams().width;
                int nowHeight = getLayoutParams().height;

                if (nowWidth < needWidth) {
                    nowWidth += mUnitOffset;
                    nowWidth = nowWidth > needWidth ? needWidth : nowWidth;
                    ViewGroup.LayoutParams params = getLayoutParams();
                    params.width = nowWidth;
                    // The height jumps to its target on the first growing step instead of being
                    // animated.
                    if (nowHeight < height) {
                        params.height = height;
                    }
                    setLayoutParams(params);
                    startAnimation(needWidth, height, listener);
                } else {
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
            }
        }, mUnitTime);
    }

    public interface IAnimationListener {
        void onFinish();
    }
}
