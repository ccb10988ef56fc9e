/*
 * A ListView that draws one extra header view over its top edge, with an adapter implementing
 * PinnedHeaderAdapter deciding what the header shows and where it sits. onMeasure sizes the header
 * and onLayout places it at the top and then calls configureHeaderView with the first visible
 * position. configureHeaderView asks the adapter for a state, moves or re-binds the header and
 * sets the visibility flag that dispatchDraw reads when it paints the header over the rows.
 * setAdapter and setPinnedHeaderView must both be called for anything to be drawn.
 */
package com.didi.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {
    /**
     * Full opacity, the top of the 0 to 255 alpha range passed to configurePinnedHeader.
     */
    private static final int MAX_ALPHA = 255;

    public interface PinnedHeaderAdapter {
        public static final int PINNED_HEADER_GONE = 0;
        public static final int PINNED_HEADER_VISIBLE = 1;
        public static final int PINNED_HEADER_PUSHED_UP = 2;

        /**
         * Returns the pinned header state for the given position.
         */
        public int getPinnedHeaderState(int position);

        /**
         * Configures the pinned header view to match the first visible list item.
         *
         * @param header pinned header view.
         * @param position position of the first visible list item.
         * @param alpha fading of the header view, between 0 and 255.
         */
        public void configurePinnedHeader(View header, int position, int alpha);

        public interface ScrollStateChangeListener {
            /**
             * Callback for changes in the scroll state of the list.
             *
             * @param view The view whose scroll state is being reported.
             * @param scrollState The current scroll state.
             */
            public void onScrollStateChanged(AbsListView view, int scrollState);
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
        }
    }

    /**
     * Same object as the list's adapter when pinning is on, otherwise null.
     */
    private PinnedHeaderAdapter mAdapter;
    private View mHeaderView;
    private boolean mIsPinnedHeader;
    /**
     * Header size from onMeasure, used for every header layout call.
     */
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;
    /**
     * Read by dispatchDraw to decide whether the header is painted this frame.
     */
    private boolean mHeaderViewVisible;
    /**
     * Position given to the last configureHeaderView call that passed its guard, compared in the
     * pushed-up case to detect a new first item.
     */
    private int mFirstPosition;
    // Pinned header state from the previous call
    private int mState;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this inflation constructor turns off over-scroll, so lists built with the other
        // constructors keep the default mode.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This method needs to be called if the user scrolls in the list
     *
     * @param position Index of the first visible item
     */
    public void configureHeaderView(int position) {
        // Skipped when pinning is off, there are no rows yet, or the first visible item is the
        // last one; for 10 items, position 9 leaves the header as it was.
        if (mIsPinnedHeader && mHeaderView != null && mAdapter != null && getChildCount() != 0 && getCount() != position + 1) {
            // Previous state and position are saved before being overwritten so the pushed-up
            // branch can tell whether the header needs re-binding.
            int oldState = this.mState;
            int oldIndex = this.mFirstPosition;
            this.mFirstPosition = position;
            int state = mAdapter.getPinnedHeaderState(position);
            this.mState = state;
            switch (state) {
                case PinnedHeaderAdapter.PINNED_HEADER_GONE:
                    // Only the flag changes, so dispatchDraw stops painting the header and its
                    // layout stays where it was.
                    mHeaderViewVisible = false;
                    break;

                case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
                    // Moves the header back to the top if the pushed-up case left it shifted.
                    if (mHeaderView.getTop() != 0) {
                        mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                    }
                    mAdapter.configurePinnedHeader(mHeaderView, mFirstPosition, MAX_ALPHA);
                    mHeaderView.invalidate();
                    if (!mHeaderViewVisible) {
                        mHeaderView.invalidate();
                    }
                    mHeaderViewVisible = true;
                    break;

                case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
                    // Re-binds when the pushed-up state is newly entered or the first item
                    // changed, and not on every scroll step of the same item.
                    if (state != oldState) {
                        mAdapter.configurePinnedHeader(mHeaderView, mFirstPosition, MAX_ALPHA);
                    }
                    else if (oldIndex != mFirstPosition) {
                        mAdapter.configurePinnedHeader(mHeaderView, mFirstPosition, MAX_ALPHA);
                        mHeaderView.invalidate();
                    }

                    // Cannot be null because the guard requires at least one child.
                    View firstView = getChildAt(0);
                    int bottom = firstView.getBottom();
                    int headerHeight = mHeaderView.getHeight();
                    int y;
                    // Example: header height 40 and first row bottom 25 give y = -15, so the
                    // header's bottom meets the row's bottom; a bottom of 60 gives y = 0.
                    if (bottom < headerHeight) {
                        y = (bottom - headerHeight);
                    }
                    else {
                        y = 0;
                    }

                    // Lays out again only when the offset actually changes.
                    if (mHeaderView.getTop() != y) {
                        mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                    }
                    mHeaderViewVisible = true;
                    break;
            }
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The header is drawn after the rows so it covers them, at the position its last layout
        // call gave it.
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible && mIsPinnedHeader) {
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mIsPinnedHeader && mHeaderView != null) {
            // Resets the header to the top, and configureHeaderView may then shift it again for
            // the current scroll position.
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // Uses the list's own measure specs, so the header is sized under the same constraints
            // as the list.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    public void setAdapter(ListAdapter adapter, boolean isPinnedHeader) {
        super.setAdapter(adapter);
        this.mIsPinnedHeader = isPinnedHeader;
        if (isPinnedHeader) {
            // Throws ClassCastException if the adapter does not implement PinnedHeaderAdapter.
            mAdapter = (PinnedHeaderAdapter) adapter;
        }
        else {
            mAdapter = null;
        }
        // With pinning on, the adapter must also implement AbsListView.OnScrollListener; with
        // pinning off, this clears the scroll listener.
        setOnScrollListener((OnScrollListener) mAdapter);
    }

    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        // Disable vertical fading when the pinned header is present
        if (mHeaderView != null) {
            setFadingEdgeLength(0);
        }
        // Triggers onMeasure and onLayout, which size and place the new header.
        requestLayout();
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        int first = getFirstVisiblePosition();
        int last = getLastVisiblePosition();
        if (!mIsPinnedHeader) {
            return;
        }
        // When every item fits on screen, the header is not re-bound.
        if (first == 0 && last == getCount() - 1) {
            return;
        }
        // Binds the header to the selected position and not to the first visible one.
        mAdapter.configurePinnedHeader(mHeaderView, position, MAX_ALPHA);
    }
}
