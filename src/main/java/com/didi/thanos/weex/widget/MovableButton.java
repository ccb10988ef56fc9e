/*
 * Makes a button that the user can drag around inside its parent. It listens to its own touches.
 * On press it records the offset between the finger and the view. On each move it repositions the
 * view, kept within the parent's bounds less its margins. A release within a small distance of the
 * press counts as a click.
 */
package com.didi.thanos.weex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;

public class MovableButton extends AppCompatButton implements View.OnTouchListener {

    private static final float CLICK_DRAG_TOLERANCE = 10; // 拖动和点击事件的容差阈值
    /**
     * Raw screen coordinates of the press, compared against the release to tell a click from a
     * drag.
     */
    private float downRawX, downRawY;
    private float dX, dY;

    public MovableButton(Context context) {
        super(context);
        init();
    }

    public MovableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MovableButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The layout params must be MarginLayoutParams, otherwise this cast throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            downRawX = event.getRawX();
            downRawY = event.getRawY();
            // Adding this offset to later raw coordinates keeps the grab point under the finger:
            // view at x=100 and press at raw 150 give dX=-50, so the finger at 180 puts the view
            // at 130.
            dX = view.getX() - downRawX;
            dY = view.getY() - downRawY;

            return true; // Consumed

        } else if (action == MotionEvent.ACTION_MOVE) {
            int viewWidth = view.getWidth();
            int viewHeight = view.getHeight();

            View viewParent = (View) view.getParent();
            int parentWidth = viewParent.getWidth();
            int parentHeight = viewParent.getHeight();

            float newX = event.getRawX() + dX;
            newX = Math.max(params.leftMargin, newX); // Don't allow the button past the left margin
            // With parent width 1080, view width 200 and both margins 20, newX is held between 20
            // and 860.
            newX = Math.min(parentWidth - viewWidth - params.rightMargin, newX); // Don't allow the button past the right margin

            float newY = event.getRawY() + dY;
            newY = Math.max(params.topMargin, newY); // Don't allow the button past the top margin
            newY = Math.min(parentHeight - viewHeight - params.bottomMargin, newY); // Don't allow the button past the bottom margin

            // A zero-duration animation moves the view at once through its translation, leaving
            // the layout params unchanged.
            view.animate()
                    .x(newX)
                    .y(newY)
                    .setDuration(0)
                    .start();

            return true; // Consumed

        } else if (action == MotionEvent.ACTION_UP) {
            float upRawX = event.getRawX();
            float upRawY = event.getRawY();

            float upDX = upRawX - downRawX;
            float upDY = upRawY - downRawY;

            // Only the press and release points are compared: (100,100) to (105,108) is a click,
            // while (100,100) to (115,100) is a drag.
            if (Math.abs(upDX) < CLICK_DRAG_TOLERANCE && Math.abs(upDY) < CLICK_DRAG_TOLERANCE) {
                return performClick();
            } else {
                return true; // Consumed
            }

        } else {
            // Other actions, such as cancel, go to the button's normal touch handling.
            return super.onTouchEvent(event);
        }
    }
}
