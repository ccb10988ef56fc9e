/*
 * A frame layout that can swallow touches that reach it unhandled: while interceptEnabled is set,
 * onTouchEvent consumes every event instead of using FrameLayout's handling.
 */
package com.didi.dimina.container.ui.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapInterceptFrameLayout extends FrameLayout {

    public boolean interceptEnabled;

    public MapInterceptFrameLayout(Context context) {
        super(context);
    }

    public MapInterceptFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapInterceptFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true claims the gesture, so its later events keep arriving here and none
        // bubble up to the parent.
        if (interceptEnabled) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setInterceptEnabled(boolean interceptEnabled) {
        this.interceptEnabled = interceptEnabled;
    }

}
