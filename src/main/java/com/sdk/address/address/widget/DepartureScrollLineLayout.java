/*
 * Lays out children in a line while acting as a nested-scrolling child that hands vertical drags
 * and flings up to a nested-scrolling parent instead of scrolling itself. A DOWN starts a vertical
 * nested scroll. onInterceptTouchEvent takes over the gesture once a move travels at least the
 * touch slop, mostly vertically. onTouchEvent then sends each move's vertical delta through
 * dispatchNestedPreScroll. On UP a fast enough vertical velocity is offered as a pre-fling, and UP
 * or CANCEL ends the nested scroll and releases the velocity tracker.
 */
package com.sdk.address.address.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

/**
 * 描述：这是一个内部嵌套滚动的线性布局
 */
public class DepartureScrollLineLayout extends LinearLayout implements NestedScrollingChild {

    /**
     * View-local position of the last DOWN. lastTouchY also moves to the point where a vertical
     * drag is intercepted. MOVE handling in onTouchEvent updates it after each MOVE, so each MOVE
     * measures only the distance since the previous one.
     */
    public float lastTouchX = 0f;
    public float lastTouchY = 0f;

    /**
     * Does the nested-scroll bookkeeping; every NestedScrollingChild method here forwards to it,
     * so init must build it before any touch arrives.
     */
    public NestedScrollingChildHelper nestedScrollingHelper;
    /**
     * Created on the first event a gesture delivers and recycled on UP or CANCEL, so it is null
     * between gestures.
     */
    public VelocityTracker velocityTracker;

    /**
     * Speed in pixels per second that an UP must exceed before a pre-fling is sent; both
     * thresholds come from ViewConfiguration, scaled for the display.
     */
    public int minFlingVelocity;
    public int touchSlop;

    /**
     * Id of the pointer named by the latest event's action index; the UP velocity is read for this
     * pointer.
     */
    public int activePointerId = -1;

    /**
     * When true, moves are neither intercepted nor forwarded and no fling is sent, but DOWN, UP
     * and CANCEL still start and stop the nested scroll.
     */
    public boolean scrollLocked = false;
    /**
     * When false, dispatchTouchEvent reports every event as handled without passing it on.
     */
    public boolean touchEnabled = true;

    public DepartureScrollLineLayout(Context context) {
        super(context);
        init(context);
    }

    public DepartureScrollLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DepartureScrollLineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();

        nestedScrollingHelper = new NestedScrollingChildHelper(this);
        // Enabled at construction so that startNestedScroll on the first DOWN can look for a
        // cooperating parent.
        nestedScrollingHelper.setNestedScrollingEnabled(true);
    }

    // 调试日志，当前不输出
    private void log(String msg) {
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public final void recycleVelocityTracker() {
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
        if (touchEnabled) {
            return super.dispatchTouchEvent(motionEvent);
        } else {
            // Returning true claims the event here, so neither the children nor this layout's own
            // handlers see it while touch is disabled.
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

    /**
     * Watches the gesture before children see it and returns true to take it over on a vertical
     * drag; its tracking steps mirror onTouchEvent so the same state is kept whichever method
     * receives an event.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        {
            int pointerIndex = ev.getActionIndex();
            activePointerId = ev.getPointerId(pointerIndex);

            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }

            // The copy is moved to raw screen coordinates, so the measured velocity is not skewed
            // when this view itself shifts during the nested scroll.
            MotionEvent vtev = MotionEvent.obtain(ev);
            vtev.setLocation(ev.getRawX(), ev.getRawY());
            velocityTracker.addMovement(vtev);
            vtev.recycle();
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Asks ancestors for a vertical nested scroll on every DOWN, so later pre-scroll
                // and pre-fling calls have a parent to reach.
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                lastTouchX = ev.getX();
                lastTouchY = ev.getY();
                ev.getX();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                log("MOVE : " + scrollLocked);
                if (!scrollLocked) {

                    // dy is negated so a finger moving up gives a positive value; with last Y 400
                    // and now 380, dy is 20, and with a touch slop of 16 and |dx| under 20 the
                    // gesture is intercepted.
                    int dx = (int) (ev.getX() - lastTouchX);
                    int dy = -(int) (ev.getY() - lastTouchY);
                    if (Math.abs(dy) >= touchSlop) {
                        if (Math.abs(dy) > Math.abs(dx)) {
                            // Moves the anchor to the intercept point so the first move handled by
                            // onTouchEvent does not resend the slop distance.
                            lastTouchY = ev.getY();
                            return true;
                        }
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                recycleVelocityTracker();
                stopNestedScroll();
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (!scrollLocked) {
                    // Velocity in pixels per second, measured from the raw-coordinate samples.
                    velocityTracker.computeCurrentVelocity(1000);

                    float yvel = velocityTracker.getYVelocity(activePointerId);
                    log("onTouchEvent-UPUP " + yvel + ", " + minFlingVelocity);

                    if (Math.abs(yvel) > minFlingVelocity) {
                        // The sign is flipped to match dy, so an upward flick becomes a positive
                        // fling; the parent's answer is ignored and no dispatchNestedFling
                        // follows.
                        dispatchNestedPreFling(0, -yvel);
                    }
                }
                // Runs whether or not a fling was sent, and also when scrollLocked is set, so each
                // gesture that reaches UP ends its nested scroll.
                recycleVelocityTracker();
                stopNestedScroll();
                break;
            }
        }

        // The result is left to LinearLayout unless a vertical drag already returned true above.
        boolean onInterceptTouchEvent = super.onInterceptTouchEvent(ev);
        log("onInterceptTouchEvent : " + onInterceptTouchEvent);
        return onInterceptTouchEvent;
    }

    /**
     * Receives the gesture after interception or when no child took the DOWN, keeping the same
     * velocity and anchor state as the interceptor.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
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
                    // Only the vertical axis reaches the parent. dy counts from lastTouchY: with
                    // lastTouchY 400, moves to 390 and then 380 send dy 10 and then 10.
                    int dy = -(int) (ev.getY() - lastTouchY);
                    lastTouchY = ev.getY();

                    // Nothing scrolls here; the parent gets the whole delta, and the fresh
                    // consumed and offset arrays are discarded, so what the parent used has no
                    // effect on later moves.
                    dispatchNestedPreScroll(dx, dy, new int[]{0, 0},
                            new int[]{0, 0});
                    // Returning true keeps the MOVE stream coming to this view.
                    return true;
                }

                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                recycleVelocityTracker();
                stopNestedScroll();
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (!scrollLocked) {
                    velocityTracker.computeCurrentVelocity(1000);

                    float yvel = velocityTracker.getYVelocity(activePointerId);
                    log("onTouchEvent-UPUP " + yvel + ", " + minFlingVelocity);

                    if (Math.abs(yvel) > minFlingVelocity) {
                        dispatchNestedPreFling(0, -yvel);
                    }
                }
                recycleVelocityTracker();
                stopNestedScroll();
                break;
            }
        }

        // Reached for DOWN, UP, CANCEL, locked moves and other actions; if the layout is not
        // clickable the DOWN returns false here, and later events then reach onTouchEvent only
        // after interception.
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
