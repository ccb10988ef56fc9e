/*
 * A FrameLayout that, while interceptEnabled is set, stops its parent from intercepting a gesture
 * that starts on one of its children. On ACTION_DOWN it hit-tests the touch against each child's
 * window bounds. On ACTION_UP it lets the parent intercept again, and every event still goes
 * through the normal dispatch.
 */
package com.didi.dimina.container.ui.webview

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.didi.dimina.container.util.LogUtil

class DiDiHomeMapContainerView(context: Context) : FrameLayout(context) {
    /**
     * False by default, in which case touches skip the hit test and go straight to the normal
     * dispatch.
     */
    var interceptEnabled: Boolean = false


    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (!interceptEnabled) {
            return super.dispatchTouchEvent(ev);
        }

        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                try {
                    var childCount = childCount;
                    val x = ev.x;
                    val y = ev.y;
                    for (i in 0 until childCount) {
                        val childAt: View? = getChildAt(i);
                        if (childAt != null) {

                            val rect = IntArray(2);
                            childAt.getLocationInWindow(rect);
                            val left = rect[0];
                            val top = rect[1];
                            val right = left + childAt.width;
                            val bottom = top + childAt.height;
                            val parent = IntArray(2);
                            getLocationInWindow(parent);
                            val parentLeft = parent[0];
                            val parentTop = parent[1];
                            // ev.x and ev.y are relative to this view, so adding the container's
                            // window offset makes them comparable with the child's window
                            // rectangle; points on the edges count as inside.
                            if (x + parentLeft >= left && x + parentLeft <= right
                                && y + parentTop >= top && y + parentTop <= bottom
                            ) {
                                // Stops at the first child hit; the parent stays blocked until an
                                // ACTION_UP arrives.
                                getParent().requestDisallowInterceptTouchEvent(true);
                                break;
                            }
                        }
                    }
                } catch (e: java.lang.Exception) {
                    // Any exception during the hit test is only logged, and the event is still
                    // dispatched.
                    LogUtil.logError("DiDiHomeMapContainerView", e.message.toString());
                }
            }

            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return super.onInterceptTouchEvent(ev);
    }


}
