/*
 * A vertical FrameLayout that forwards claimed vertical drags and flings to a nested-scrolling
 * parent instead of scrolling itself. onInterceptTouchEvent starts a vertical nested scroll on
 * DOWN, and once a move passes the touch slop with more vertical than horizontal travel, it sets
 * dragging and takes the gesture. onTouchEvent then passes each move to the parent with
 * dispatchNestedPreScroll. The dragging flag, shared by both handlers, restricts move dispatch and
 * UP flings to gestures that were actually claimed. Both handlers feed one VelocityTracker,
 * setScrollLocked turns the drag logic off, and setTouchEnabled(false) swallows all input.
 */
package com.sdk.address.address.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

/**
 * 描述：这是一个内部嵌套滚动的FL
 */
public class ScrollFrameLayout extends FrameLayout implements NestedScrollingChild {

    /**
     * Anchor of the gesture in view coordinates: both values are set on DOWN, and lastTouchY moves
     * to the current Y at the moment a drag is claimed.
     */
    public float lastTouchX = 0f;
    public float lastTouchY = 0f;

    public NestedScrollingChildHelper nestedScrollingHelper;
    /**
     * Obtained on the first event of a gesture and released on UP or CANCEL, so velocities never
     * mix samples from two gestures.
     */
    public VelocityTracker velocityTracker;

    public int minFlingVelocity;
    public int touchSlop;

    /**
     * Refreshed on every event from the action index; on UP this is the lifting pointer whose
     * velocity is read.
     */
    public int activePointerId = -1;

    /**
     * True only between a claimed vertical drag and the next DOWN, UP or CANCEL. Moves that reach
     * onTouchEvent without an earlier claim leave it false and fall through to the superclass.
     */
    public boolean dragging;

    /**
     * When true, no drag is claimed, no move is dispatched and no fling is sent, but the nested
     * scroll is still started and stopped.
     */
    public boolean scrollLocked = false;
    public boolean touchEnabled = true;

    public ScrollFrameLayout(Context context) {
        super(context);
        init(context);
    }

    public ScrollFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScrollFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called by every constructor before any touch can arrive, because the handlers depend on the
     * helper and on the two thresholds.
     */
    private void init(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();

        nestedScrollingHelper = new NestedScrollingChildHelper(this);
        nestedScrollingHelper.setNestedScrollingEnabled(true);
    }

    // 调试日志，当前不输出
    private void log(String msg) {
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY,
                                       boolean consumed) {
        return nestedScrollingHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollingHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed,
                                           int[] offsetInWindow) {
        return nestedScrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed,
                                        int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return nestedScrollingHelper.dispatchNestedScroll(dxConsumed, dyConsumed,
                dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Returning true while disabled reports the event as handled without giving it to children
        // or to this view's handlers.
        if (touchEnabled) {
            return super.dispatchTouchEvent(motionEvent);
        } else {
            return true;
        }
    }

    public void setScrollLocked(boolean scrollLocked) {
        this.scrollLocked = scrollLocked;
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedScrollingHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedScrollingHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        {
            // Every event is recorded in the tracker, copied with raw screen coordinates so that
            // movement of this view does not distort velocity.
            int pointerIndex = ev.getActionIndex();
            activePointerId = ev.getPointerId(pointerIndex);

            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }

            MotionEvent vtev = MotionEvent.obtain(ev);
            vtev.setLocation(ev.getRawX(), ev.getRawY());
            velocityTracker.addMovement(vtev);
            vtev.recycle();
        }

        // The action is not masked, so secondary-pointer down and up events skip all cases.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                dragging = false;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                lastTouchX = ev.getX();
                lastTouchY = ev.getY();
                ev.getX();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                log("MOVE : " + scrollLocked);
                if (!scrollLocked) {

                    // Example with touchSlop 24 and DOWN at (100, 500): a MOVE to (130, 470) gives
                    // dx 30 and dy 30, which passes the slop but is not more vertical, so nothing
                    // is claimed; a later MOVE to (105, 460) gives dx 5 and dy 40, so the drag is
                    // claimed.
                    int dx = (int) (ev.getX() - lastTouchX);
                    int dy = -(int) (ev.getY() - lastTouchY);

                    if (Math.abs(dy) >= touchSlop) {
                        if (Math.abs(dy) > Math.abs(dx)) {
                            dragging = true;
                            lastTouchY = ev.getY();
                            // Returning true takes the rest of the gesture away from the child and
                            // sends it to onTouchEvent.
                            return true;
                        }
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                recycleVelocityTracker();
                stopNestedScroll();
                dragging = false;
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (!scrollLocked) {
                    // The fling is sent only for a claimed drag, so a fast tap or horizontal swipe
                    // whose UP passes through here does not fling the parent.
                    if (dragging) {
                        velocityTracker.computeCurrentVelocity(1000);

                        float yVel = velocityTracker.getYVelocity(activePointerId);
                        log("onTouchEvent-UPUP " + yVel + ", " + minFlingVelocity);

                        if (Math.abs(yVel) > minFlingVelocity) {
                            // The velocity is negated so that an upward swipe gives a positive
                            // fling, matching the sign of dy.
                            dispatchNestedPreFling(0, -yVel);
                        }
                    }
                }
                // The tracker is released and the flag cleared before the nested scroll stops,
                // leaving nothing behind for the next DOWN.
                recycleVelocityTracker();
                dragging = false;
                stopNestedScroll();
                break;
            }
        }

        boolean onInterceptTouchEvent = super.onInterceptTouchEvent(ev);
        log("onInterceptTouchEvent : " + onInterceptTouchEvent);
        return onInterceptTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Masked action, so pointer-index bits do not stop ACTION_MOVE, UP or CANCEL from
        // matching.
        final int action = ev.getActionMasked();
        {
            int pointerIndex = ev.getActionIndex();
            activePointerId = ev.getPointerId(pointerIndex);

            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }

            MotionEvent vtev = MotionEvent.obtain(ev);
            vtev.setLocation(ev.getRawX(), ev.getRawY());
            velocityTracker.addMovement(vtev);
            vtev.recycle();
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                dragging = false;

                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                lastTouchX = ev.getX();
                lastTouchY = ev.getY();
                ev.getX();

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                log("MOVE : " + scrollLocked);

                if (!scrollLocked) {

                    ev.getX();

                    int dx = 0;
                    // Only vertical movement is offered. dy counts from lastTouchY, which is not
                    // advanced per move: with an anchor of 460 and moves to 450 and then 440, the
                    // dispatched dy is 10 and then 20.
                    int dy = -(int) (ev.getY() - lastTouchY);
                    if (dragging) {
                        // The consumed and offset arrays are discarded, because this view keeps
                        // none of the distance for itself.
                        dispatchNestedPreScroll(dx, dy, new int[]{0, 0},
                                new int[]{0, 0});
                        // Returning true keeps the superclass from seeing claimed moves.
                        return true;
                    }

                }

                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                recycleVelocityTracker();
                dragging = false;
                stopNestedScroll();
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (!scrollLocked) {
                    if (dragging) {
                        velocityTracker.computeCurrentVelocity(1000);

                        float yvel = velocityTracker.getYVelocity(activePointerId);
                        log("onTouchEvent-UPUP " + yvel + ", " + minFlingVelocity);

                        // Only velocities faster than the system minimum, in pixels per second,
                        // are offered to the parent.
                        if (Math.abs(yvel) > minFlingVelocity) {
                            dispatchNestedPreFling(0, -yvel);
                        }
                    }
                }
                recycleVelocityTracker();
                dragging = false;
                stopNestedScroll();
                break;
            }
        }

        // Unclaimed moves and all other actions go to the superclass, whose result on DOWN decides
        // whether this view keeps getting the gesture when no child takes it.
        boolean onTouchEvent = super.onTouchEvent(ev);
        log("onTouchEvent : " + onTouchEvent);
        return onTouchEvent;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedScrollingHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedScrollingHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedScrollingHelper.stopNestedScroll();
    }
}
