/*
 * A RecyclerView that tells the nearest ScrollFrameLayout ancestor when it starts and stops nested
 * scrolling. The typed nested-scroll overloads drop their type argument and call the untyped
 * versions, so every start or stop, from touch or fling, passes through the same frame update.
 */
package com.sdk.address.address.confirm.search.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.sdk.address.address.widget.ScrollFrameLayout;

public class SearchGuideRecyclerView extends RecyclerView {

    public SearchGuideRecyclerView(Context context) {
        super(context);
    }

    public SearchGuideRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchGuideRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Tells the nearest ScrollFrameLayout ancestor whether this list is nested scrolling.
    private void updateScrollFrame(boolean hasScroll) {

        // Walks up the parent chain and stops at the first ScrollFrameLayout. If no ancestor is
        // one, nothing is notified.
        if (getParent() != null) {

            ViewParent frame = getParent();

            while (frame != null) {
                if (frame instanceof ScrollFrameLayout) {
                    ((ScrollFrameLayout) frame).setChildScrolling(hasScroll);
                    break;
                } else {
                    frame = frame.getParent();
                }
            }
        }
    }

    @Override
    public boolean startNestedScroll(int axes) {
        boolean result = super.startNestedScroll(axes);
        // The frame is marked as scrolling only when the super call returns true, meaning a
        // nested-scrolling parent accepted the scroll.
        if (result) {
            updateScrollFrame(true);
        }
        return result;
    }

    @Override
    public void stopNestedScroll() {
        super.stopNestedScroll();
        // This clears the frame on every stop, even when the matching start had returned false.
        updateScrollFrame(false);
    }

    @Override
    public boolean startNestedScroll(int axes, int type) {

        // The type is ignored, so a non-touch start is handled as the untyped call and still
        // reaches updateScrollFrame.
        return startNestedScroll(axes);
    }

    @Override
    public boolean hasNestedScrollingParent(int type) {

        // This reports the untyped parent state whatever type is asked for, matching the typed
        // overloads that drop their type.
        return super.hasNestedScrollingParent();
    }

    @Override
    public void stopNestedScroll(int type) {

        stopNestedScroll();
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        // The type is dropped here too, so pre-scroll dispatch matches the untyped start and stop
        // above.
        return dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type) {
        return dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }
}
