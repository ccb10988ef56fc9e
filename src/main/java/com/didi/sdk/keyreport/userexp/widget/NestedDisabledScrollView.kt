/*
 * NestedScrollView that can have touch scrolling switched off. While the flag is false, it neither
 * intercepts nor consumes touch events, so they go to its children or back to its parent.
 */
package com.didi.sdk.keyreport.userexp.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

class NestedDisabledScrollView : NestedScrollView {

    private var scrollable = true
    
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // When scrollable is false, super is never called, so the scroll view tracks no part of
        // the gesture.
        return scrollable && super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return scrollable && super.onTouchEvent(ev)
    }

    /**
     * Defaults to enabled; the change applies from the next touch event.
     */
    fun setScrollingEnabled(enabled: Boolean) {
        scrollable = enabled
    }

}
