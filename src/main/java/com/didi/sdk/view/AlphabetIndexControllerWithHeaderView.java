/*
 * Draws 27 index labels stacked evenly down its height and maps the touch Y to a label. Each down
 * or move event selects the label under the finger, shows it in the tip view and scrolls the bound
 * ListView, while up or cancel hides the tip. The tip view and the list are set after
 * construction, and either may be null, in which case that step is skipped.
 */
package com.didi.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * Vertical index bar: a header entry "#" (the top of the list) followed by A to Z. Touching an
 * entry shows it in the tip view and moves the list to the entry's section, asking the list's
 * SectionIndexer adapter with the letter itself as the section.
 */
public class AlphabetIndexControllerWithHeaderView extends View {

    private static final String[] INDEX = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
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
    }

    /** The view that shows the touched entry; hidden again when the touch ends. */
    public void setTextView(TextView tipView) {
        mTipView = tipView;
    }

    public void setListView(ListView listView) {
        mListView = listView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each label gets an equal slice of the height; a 540 px tall view gives 540/27 = 20 px
        // per entry.
        float itemHeight = getHeight() / (float) INDEX.length;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < INDEX.length; i++) {
            float centerY = itemHeight * i + itemHeight / 2;
            // drawText takes a baseline and ascent is negative, so subtracting half of
            // ascent+descent centres each glyph on centerY.
            canvas.drawText(INDEX[i], getWidth() / 2f, centerY - (fm.ascent + fm.descent) / 2, mPaint);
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
        // With 27 entries on a 540 px view, y=110 gives 110/540*27 = 5.5, truncated to 5, which is
        // "E". The clamp keeps a finger dragged above or below the view on the first or last
        // entry.
        int index = (int) (event.getY() / getHeight() * INDEX.length);
        index = Math.max(0, Math.min(INDEX.length - 1, index));
        select(index);
        return true;
    }

    private void select(int index) {
        if (mTipView != null) {
            mTipView.setText(INDEX[index]);
            mTipView.setVisibility(VISIBLE);
        }
        if (mListView == null) {
            return;
        }
        // Entry 0, "#", jumps to the first row, header views included, without asking the adapter.
        if (index == 0) {
            mListView.setSelection(0);
            return;
        }
        ListAdapter adapter = mListView.getAdapter();
        // A ListView with header views wraps its adapter in HeaderViewListAdapter, so the
        // SectionIndexer has to be unwrapped from it.
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof SectionIndexer) {
            // The char widens to its code, e.g. 'A' becomes 65, so the adapter's sections must be
            // keyed by that value. A negative result leaves the list where it is. The header count
            // is added because the indexer counts rows of the wrapped adapter.
            int position = ((SectionIndexer) adapter).getPositionForSection(INDEX[index].charAt(0));
            if (position >= 0) {
                mListView.setSelection(position + mListView.getHeaderViewsCount());
            }
        }
    }
}
