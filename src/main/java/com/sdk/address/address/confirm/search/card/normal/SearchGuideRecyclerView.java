/*
 * RecyclerView that reports its nested scrolling to the nearest ScrollFrameLayout ancestor. The
 * typed nested-scroll overrides drop the type argument and forward to the untyped ones. Those call
 * setParentScrollable, which passes true to setScrollLocked after an accepted start and false
 * after every stop.
 */
package com.sdk.address.address.confirm.search.card.normal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sdk.address.address.widget.ScrollFrameLayout;

public class SearchGuideRecyclerView extends RecyclerView {

    public SearchGuideRecyclerView(@NonNull Context context) {
        super(context);
    }

    public SearchGuideRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchGuideRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean startNestedScroll(int axes, int type) {
       // Calls this class's own untyped override rather than super, so typed starts also update
       // the ancestor's flag.
       return startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll(int type) {
        stopNestedScroll();
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable int[] consumed, @Nullable int[] offsetInWindow, int type) {
        return dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, @Nullable int[] offsetInWindow, int type) {
        return dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent(int type) {
        return super.hasNestedScrollingParent();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        boolean started = super.startNestedScroll(axes);

        // Only a start that the parent chain accepted sets the flag; a refused start leaves it as
        // it was.
        if (started) {
            setParentScrollable(true);
        }

        return started;
    }

    @Override
    public void stopNestedScroll() {
        super.stopNestedScroll();
        // Runs even when no nested scroll was started, so the flag is cleared on every stop.
        setParentScrollable(false);
    }

    // 通知最近的 ScrollFrameLayout 父布局嵌套滚动的开始/结束
    private void setParentScrollable(boolean scrollable) {
        ViewParent parent = getParent();

        // Stops at the first ScrollFrameLayout found; if the chain has none, the loop reaches a
        // null parent and changes nothing.
        while (parent != null) {
            if (parent instanceof ScrollFrameLayout) {
                ((ScrollFrameLayout) parent).setScrollLocked(scrollable);
                break;
            }

            parent = parent.getParent();
        }
    }

}
