/*
 * A ListView that watches its own touch stream so a hook runs once per gesture, on the first move,
 * while every event still reaches the normal ListView handling. A public flag carries this state
 * from one event to the next.
 */
package com.didi.address.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class TouchListView extends ListView {
    public View touchTarget;
    public boolean canHandleMove = true;

    public TouchListView(Context context) {
        super(context);
    }

    public TouchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                // Runs handleMove only on the first ACTION_MOVE of a gesture. The flag stays false
                // for later moves until ACTION_UP or ACTION_CANCEL sets it back.
                if (canHandleMove) {
                    handleMove(e);
                    canHandleMove = false;
                }
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                canHandleMove = true;
            }
            break;
        }

        // Every event, handled by the hook or not, goes on to the base ListView, so scrolling and
        // item clicks keep working and its return value is used.
        return super.onTouchEvent(e);
    }


    public final void handleMove(MotionEvent ev) {
    }

}
