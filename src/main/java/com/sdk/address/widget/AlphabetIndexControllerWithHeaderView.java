/*
 * Draws its entries in equal-height slots from top to bottom and maps the y position of each touch
 * back to a slot. A touch shows that entry in the tip view and scrolls the list. Slot 0 jumps to
 * the top, and any other letter is resolved through the SectionIndexer of the list's adapter, with
 * the header rows added to the position it returns. Lifting or cancelling the touch hides the tip.
 * The tip and list views are optional, and setData rebuilds the entries and redraws.
 */
package com.sdk.address.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sdk.poibase.model.city.RpcCity;

import java.util.ArrayList;

/**
 * Vertical index bar of the city list: "#" (the top of the list) and then the group letters of
 * the cities it was given. Touching an entry shows it in the tip view and moves the list to the
 * first city of that group.
 */
public class AlphabetIndexControllerWithHeaderView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds "#" at index 0 after construction and after every setData, so it is never empty and
     * the divisions by its size never divide by zero.
     */
    private final ArrayList<String> mIndex = new ArrayList<>();
    private TextView mTipView;
    private ListView mListView;

    public AlphabetIndexControllerWithHeaderView(Context context) {
        this(context, null);
    }

    public AlphabetIndexControllerWithHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF666666);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
        mIndex.add("#");
    }

    public void setTextView(TextView tipView) {
        mTipView = tipView;
    }

    public void setListView(ListView listView) {
        mListView = listView;
    }

    /** The entries become "#" and each distinct group letter, in list order. */
    public void setData(ArrayList<RpcCity> cities) {
        mIndex.clear();
        mIndex.add("#");
        if (cities != null) {
            for (RpcCity city : cities) {
                if (city != null && !TextUtils.isEmpty(city.group)) {
                    // Only the first character of the group counts, so groups "Ba" and "Bo" share
                    // the entry "B"; the contains check keeps each letter once.
                    String letter = city.group.substring(0, 1);
                    if (!mIndex.contains(letter)) {
                        mIndex.add(letter);
                    }
                }
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each entry gets an equal share of the height, e.g. 27 entries in 540 px give 20 px each.
        float itemHeight = getHeight() / (float) mIndex.size();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < mIndex.size(); i++) {
            float centerY = itemHeight * i + itemHeight / 2;
            // drawText takes a baseline, so subtracting half of ascent plus descent centres the
            // glyphs vertically on centerY.
            canvas.drawText(mIndex.get(i), getWidth() / 2f, centerY - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mTipView != null) {
                mTipView.setVisibility(GONE);
            }
            return true;
        }
        // Scales the touch y to an entry index: y = 250 in a 540 px bar with 27 entries gives 12.
        // The clamp below keeps touches dragged above or below the bar on the first or last entry.
        int index = (int) (event.getY() / getHeight() * mIndex.size());
        select(Math.max(0, Math.min(mIndex.size() - 1, index)));
        return true;
    }

    private void select(int index) {
        String entry = mIndex.get(index);
        if (mTipView != null) {
            mTipView.setText(entry);
            mTipView.setVisibility(VISIBLE);
        }
        if (mListView == null) {
            return;
        }
        if (index == 0) {
            mListView.setSelection(0);
            return;
        }
        ListAdapter adapter = mListView.getAdapter();
        // A list with header views wraps its adapter, so the wrapped adapter is the one checked
        // for SectionIndexer.
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof SectionIndexer) {
            // The letter's char value is passed as the section; a negative result leaves the list
            // where it is.
            int position = ((SectionIndexer) adapter).getPositionForSection(entry.charAt(0));
            if (position >= 0) {
                // The adapter position counts from the first data row, so the header rows are
                // added to get the list position.
                mListView.setSelection(position + mListView.getHeaderViewsCount());
            }
        }
    }
}
