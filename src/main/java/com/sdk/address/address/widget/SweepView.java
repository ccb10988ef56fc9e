/*
 * Decides for each gesture whether it is a sideways swipe. onInterceptTouchEvent takes the gesture
 * from the children once the finger moves far enough across, and onTouchEvent acts on release by
 * opening, closing or reporting a click. The row does not follow the finger; it jumps into place
 * when the finger lifts. setStatus tells the listener only on a real change. The colours are
 * static, so every instance in the process shares them.
 */
package com.sdk.address.address.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A list row that slides sideways: swiping left moves its first child (the row) aside and shows
 * the buttons of its second child behind it; swiping right or {@link #close()} slides it back.
 * A tap that is no swipe goes to the drag-click listener.
 * <p>
 * The static {@link #show}/{@link #dismiss} pair keeps the colours of the voice assistant's
 * sweep light while it is on.
 */
public class SweepView extends FrameLayout {

    public enum Status {
        Open, Close
    }

    public interface OnSwipeStatusListener {
        void onStatusChanged(Status status);
    }

    /**
     * Null means the light is off. The array is stored and returned as copies, so no caller's
     * array can change it.
     */
    private static int[] sweepColors;

    private boolean expandable = true;
    private Status status = Status.Close;
    private OnSwipeStatusListener swipeStatusListener;
    private View.OnClickListener dragClickListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean swiping;

    public SweepView(Context context) {
        this(context, null);
    }

    public SweepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Shows the sweep light in the given colours. */
    public static void show(Context context, int[] colors) {
        // A null array turns the light off, just as dismiss does.
        sweepColors = colors == null ? null : colors.clone();
    }

    /** Hides the sweep light. */
    public static void dismiss(Context context, Object reason) {
        sweepColors = null;
    }

    public static boolean isShowing() {
        return sweepColors != null;
    }

    public static int[] getSweepColors() {
        return sweepColors == null ? null : sweepColors.clone();
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
        if (!expandable) {
            close();
        }
    }

    public void setOnSwipeStatusListener(OnSwipeStatusListener listener) {
        this.swipeStatusListener = listener;
    }

    public void setDragClickListener(View.OnClickListener listener) {
        this.dragClickListener = listener;
    }

    public Status getStatus() {
        return status;
    }

    public void open() {
        if (!expandable || getChildCount() < 2) {
            return;
        }
        // The row moves left by exactly the width of the button child, so the buttons show in
        // full.
        getChildAt(0).setTranslationX(-getChildAt(1).getWidth());
        setStatus(Status.Open);
    }

    public void close() {
        // Works even when swiping is off or there are no children, and it still sets the status.
        if (getChildCount() > 0) {
            getChildAt(0).setTranslationX(0);
        }
        setStatus(Status.Close);
    }

    private void setStatus(Status newStatus) {
        if (status != newStatus) {
            status = newStatus;
            if (swipeStatusListener != null) {
                swipeStatusListener.onStatusChanged(newStatus);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            // A move becomes a swipe only once it passes the touch slop and goes further across
            // than up or down. With a slop of 8, dx -30 and dy 10 is a swipe; dx -30 and dy 40 is
            // not, and that move stays with the children.
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                swiping = true;
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child takes the press; returning true keeps the gesture here.
                // After an intercept, the later events arrive here with downX kept from
                // onInterceptTouchEvent.
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    swiping = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A swipe that ends left of its start opens the row, and any other swipe closes
                // it. A tap on an open row closes it instead of clicking.
                if (swiping) {
                    if (ev.getX() < downX) {
                        open();
                    } else {
                        close();
                    }
                } else if (status == Status.Open) {
                    close();
                } else if (dragClickListener != null) {
                    dragClickListener.onClick(this);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
