/*
 * Draws the header of the section at the top of the list over the first rows, and pushes it up
 * when the next section's row header scrolls into it. Each constructor registers the list as its
 * own scroll listener; outside listeners are stored and called from it. Each onScroll finds the
 * section of the first visible item, gets and lays out that section's header view from the
 * adapter, computes a vertical offset and invalidates. dispatchDraw then paints the cached header
 * at that offset over the children.
 */
package com.didi.unifylogin.country;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * listView implementation with the header pinned at the top.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Null until setAdapter; while null, onScroll and dispatchDraw skip pinning.
     */
    private CountrySectionedAdapter mAdapter;
    /**
     * The list keeps the real scroll-listener slot for itself, so a caller's listener is held here
     * and called from both callbacks.
     */
    private OnScrollListener mOnScrollListener;

    // Currently "pinned" section header at the top
    private View mCurrentHeader;

    // Which section the "pinned" header represents
    private int mCurrentSection = 0;

    // A position at which we draw the pinned header
    private float mHeaderOffset;

    // Should we draw the pinned header at all
    private boolean mShouldPin = true;

    // How section header View should be measured
    private int mWidthMode;

    public PinnedHeaderListView(Context context) {
        super(context);
        // Goes to the superclass setter because the override only stores a delegate; without this
        // onScroll would never be called.
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    /**
     * Measures and lays out a detached header view only when it requests layout. Height is exact
     * for a positive layout-param height, else unspecified so the view takes its natural height;
     * it is laid out at the origin because dispatchDraw translates the canvas.
     */
    private void ensurePinnedHeaderLayout(View child) {
        if (child.isLayoutRequested()) {
            int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), mWidthMode);
            int heightSpec;
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();

            if (layoutParams != null && layoutParams.height > 0) {
                heightSpec = MeasureSpec.makeMeasureSpec(layoutParams.height,
                        MeasureSpec.EXACTLY);
            } else {
                heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }

            child.measure(widthSpec, heightSpec);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    /**
     * The previous view goes to the adapter for reuse, and a new measure runs only when the
     * section changed or no view existed; e.g. scrolling from section 2 into 3 re-measures and
     * stores 3.
     */
    private View getSectionHeaderView(int section, View oldView) {
        // header will be re-measured if section has changed
        boolean shouldLayout = section != mCurrentSection || oldView == null;

        View view = mAdapter.getSectionHeaderView(section, oldView, this);

        if (shouldLayout) {
            ensurePinnedHeaderLayout(view);
            mCurrentSection = section;
        }

        return view;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mAdapter == null || !mShouldPin || mCurrentHeader == null) {
            return;
        }
        // Painted after the children so it covers them; the clip limits it to the header's height,
        // and save/restore keeps the translate and clip from affecting later drawing.
        int saveCount = canvas.save();
        canvas.translate(0, mHeaderOffset);
        canvas.clipRect(0, 0, getWidth(), mCurrentHeader.getMeasuredHeight());
        mCurrentHeader.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Kept so detached headers are measured with the same width mode as the list.
        mWidthMode = MeasureSpec.getMode(widthSpec);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // pass along the event
        if (mOnScrollListener != null) {
            mOnScrollListener
                    .onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // No pin while list header views are at the top, or with nothing to show; children hidden
        // by an earlier pass are made visible again.
        if (mAdapter == null || mAdapter.getCount() == 0 || !mShouldPin
                || firstVisibleItem < getHeaderViewsCount()) {
            mCurrentHeader = null;
            mHeaderOffset = 0.0f;
            for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
                View header = getChildAt(i);
                if (header != null) {
                    header.setVisibility(View.VISIBLE);
                }
            }
            return;
        }

        // Switches to adapter positions by removing list header views; with 1 header view,
        // firstVisibleItem 5 becomes 4.
        firstVisibleItem = firstVisibleItem - getHeaderViewsCount();
        int section = mAdapter.getSectionForPosition(firstVisibleItem);
        // fetch the section view
        mCurrentHeader = getSectionHeaderView(section, mCurrentHeader);
        ensurePinnedHeaderLayout(mCurrentHeader);
        mHeaderOffset = 0.0f;
        for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
            if (mAdapter.isSectionHeader(i)) {
                View header = getChildAt(i - firstVisibleItem);
                float headerTop = header.getTop();
                float pinnedHeaderHeight = mCurrentHeader.getMeasuredHeight();
                header.setVisibility(VISIBLE);
                // A row header whose top is within the pinned height pushes the pinned copy up by
                // top minus row height: top 30, row height 48 gives offset -18. One at or above
                // the top is hidden so it is not drawn twice.
                if (pinnedHeaderHeight >= headerTop && headerTop > 0) {
                    mHeaderOffset = headerTop - header.getHeight();
                } else if (headerTop <= 0) {
                    header.setVisibility(INVISIBLE);
                }
            }
        }
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // clear section
        mCurrentHeader = null;
        // Any other adapter type throws ClassCastException; the old header is cleared first so it
        // is neither drawn nor reused.
        mAdapter = (CountrySectionedAdapter) adapter;

        super.setAdapter(adapter);
    }
}
