/*
 * A ViewPager whose swiping can be switched off. While scrolling is disabled it neither intercepts
 * nor consumes touches, so drags reach other views instead of turning pages.
 */
package com.didi.sdk.safetyguard.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ControlSlideViewPager extends ViewPager {

    /**
     * Defaults to true, so the pager acts like a plain ViewPager until setCanScroll(false).
     */
    private boolean mCanScroll = true;

    public ControlSlideViewPager(Context context) {
        super(context);
    }

    public ControlSlideViewPager(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mCanScroll) {
            return super.onInterceptTouchEvent(ev);
        } else {
            // Returning false leaves the gesture with the child views.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mCanScroll) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }
}
