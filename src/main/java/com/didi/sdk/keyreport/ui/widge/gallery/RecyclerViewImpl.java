/*
 * Keeps a paging RecyclerView from taking multi-finger gestures away from its children, so a pinch
 * reaches the page's view. Both touch methods clear isIntercept when a second pointer goes down
 * and set it back on ACTION_UP or ACTION_CANCEL, and while it is false the list does not
 * intercept.
 */
package com.didi.sdk.keyreport.ui.widge.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewImpl extends RecyclerView {
    /**
     * Starts true, so a first single-finger gesture can be intercepted and page the list.
     */
    private boolean isIntercept = true;

    public RecyclerViewImpl(@NonNull Context context) {
        super(context);
    }

    public RecyclerViewImpl(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewImpl(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // dispatchTouchEvent sees every event, so the flag is restored at gesture end even when
        // onInterceptTouchEvent is not called for that event.
        int action = e.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // 当多指触摸时 截断 此后的RecyclerView事件
                isIntercept = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isIntercept = true;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        RecyclerView.Adapter adapter = getAdapter();
        // With one item there is nothing to page to, so every gesture goes to the child.
        if (adapter != null && adapter.getItemCount() == 1) {
            // item 只有一个的时候 不拦截事件
            return false;
        }
        int action = e.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // 当多指触摸时 截断 此后的RecyclerView事件
                isIntercept = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 当前停止多指触摸 重新放开事件 给RecyclerView
                isIntercept = true;
                break;
            default:
                break;
        }

        // 被截断期间 RecyclerView 不拦截 事件交给子View处理
        if (!isIntercept) {
            return false;
        }

        return super.onInterceptTouchEvent(e);
    }
}
