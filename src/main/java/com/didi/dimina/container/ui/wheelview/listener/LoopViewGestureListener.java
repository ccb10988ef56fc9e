/*
 * Forwards each fling from a GestureDetector to the wheel by passing the vertical velocity to
 * scrollBy, ignores the horizontal velocity, and reports the fling as handled.
 */
package com.didi.dimina.container.ui.wheelview.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.didi.dimina.container.ui.wheelview.view.WheelView;

/**
 * view手势监听类
 */
public final class LoopViewGestureListener extends GestureDetector.SimpleOnGestureListener {

    public final WheelView wheelView;

    public LoopViewGestureListener(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        wheelView.scrollBy(velocityY);
        return true;
    }
}
