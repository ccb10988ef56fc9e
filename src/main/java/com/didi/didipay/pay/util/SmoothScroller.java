/*
 * A Scroller that defaults to a linear interpolator and runs every scroll for its own configured
 * duration, which is 300 ms unless setDuration changes it.
 */
package com.didi.didipay.pay.util;

import android.content.Context;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

public class SmoothScroller extends Scroller {

    private int mDuration = 300;

    public SmoothScroller(Context context) {
        this(context,new LinearInterpolator());
    }

    public SmoothScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDuration(int mDuration) {
        this.mDuration = mDuration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        startScroll(startX,startY,dx,dy,mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is ignored and mDuration is passed instead, so callers of either
        // startScroll overload get the same timing.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
