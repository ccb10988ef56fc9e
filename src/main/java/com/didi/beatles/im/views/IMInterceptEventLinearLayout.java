/*
 * Watches touches on a card. onInterceptTouchEvent records the down point and takes over the
 * gesture once a move is mostly vertical and longer than the touch slop. onTouchEvent then gets
 * the rest of the gesture and, on release, tells the listener the direction. Taps and horizontal
 * moves stay with the children.
 */
package com.didi.beatles.im.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * The frame of a floating message card: it takes a vertical swipe away from the views inside it
 * (which keep their taps) and tells its listener whether the card was swiped up or down.
 */
public class IMInterceptEventLinearLayout extends LinearLayout {

    /** Told when a swipe over the card ends. */
    public interface SlideListener {
        void onSlideDown();

        void onSlideUp();
    }

    /**
     * The minimum movement, in pixels scaled to the screen density, before a gesture counts as a
     * swipe.
     */
    private final int touchSlop;
    private SlideListener slideListener;
    private float downX;
    private float downY;

    public IMInterceptEventLinearLayout(Context context) {
        this(context, null);
    }

    public IMInterceptEventLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSlideListener(SlideListener listener) {
        slideListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on down lets the children get the tap, while the down point is
                // kept for the later distance checks.
                downX = ev.getX();
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                return isVerticalSwipe(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // A down event arrives here only when no child took it. Claiming it with true keeps
            // the later events of the gesture coming to this view.
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // Screen y grows downward, so a release above the down point is a swipe up. A
                // release that isn't a vertical swipe notifies no one.
                if (isVerticalSwipe(event) && slideListener != null) {
                    if (event.getY() < downY) {
                        slideListener.onSlideUp();
                    } else {
                        slideListener.onSlideDown();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * A swipe is vertical only when the vertical distance is larger than both the slop and the
     * horizontal distance: with slop 24, dy 40 and dx 10 counts, but dy 40 and dx 50 doesn't.
     */
    private boolean isVerticalSwipe(MotionEvent ev) {
        float dy = Math.abs(ev.getY() - downY);
        return dy > touchSlop && dy > Math.abs(ev.getX() - downX);
    }
}
