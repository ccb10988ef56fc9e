/*
 * A RecyclerView that locks scrolling on the nearest DepartureScrollLineLayout above it while it
 * runs a nested scroll, and unlocks it when that scroll stops. The typed overloads for nested
 * scrolling drop their type argument and call the untyped versions. Touch and non-touch nested
 * scrolls therefore both pass through the single lock in startNestedScroll(int) and the single
 * unlock in stopNestedScroll().
 */
package com.sdk.address.address.confirm.departure.card.noamal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sdk.address.address.widget.DepartureScrollLineLayout;

/**
 * 上车点自定义RecyclerView,手势冲突触发嵌套滚动锁定，停止滚动恢复
 *
 */
public class DepartureGuideRecyclerView extends RecyclerView {

    public DepartureGuideRecyclerView(@NonNull Context context) {
        super(context);
    }

    public DepartureGuideRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DepartureGuideRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置DepartureScrollLineLayout是否能滚动
     */
    public final void setScrollLineActive(boolean isActive) {
        // Walks up every ancestor, not just the direct parent, so the layout may sit at any depth.
        // Only the first DepartureScrollLineLayout found is changed. If there is none, nothing
        // happens. The flag is passed straight through, so true means locked.
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof DepartureScrollLineLayout) {
                ((DepartureScrollLineLayout) parent).setScrollLocked(isActive);
                break;
            }
            parent = parent.getParent();
        }
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable int[] consumed,
            @Nullable int[] offsetInWindow, int type) {
        // Forwarding without the type sends both touch and fling pre-scrolls through one path.
        return dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
            int dyUnconsumed, @Nullable int[] offsetInWindow, int type) {
        return dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent(int type) {
        return super.hasNestedScrollingParent();
    }

    @Override
    public boolean startNestedScroll(int axes, int type) {
       return startNestedScroll(axes);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        // Locks only when super reports that a cooperating nested-scroll parent accepted the
        // scroll.
        boolean startNestedScroll = super.startNestedScroll(axes);
        if (startNestedScroll) {
            //锁定滚动
            setScrollLineActive(true);
        }
        return startNestedScroll;
    }

    @Override
    public void stopNestedScroll() {
        // Unlocks on every stop, even if the matching start found no parent and never locked.
        super.stopNestedScroll();
        //释放滚动
        setScrollLineActive(false);
    }

    @Override
    public void stopNestedScroll(int type) {
      stopNestedScroll();
    }
}
