/*
 * A horizontal tab strip for a ViewPager: it shows one TextView per title, colours the selected
 * title and draws an underline that slides between titles as the pager scrolls. setTabItemTitles
 * builds the children and stores each title's measured text width in textWidthList. setViewPager
 * hooks the pager's callbacks. These call scroll to move the underline and highLightTextView to
 * recolour the titles, and pass each event on to an optional PageOnchangeListener. dispatchDraw
 * paints the underline at mTranslationX, which is derived from textWidthList and itemViewSpace, so
 * titles must be set before the pager scrolls.
 */
package com.didi.sdk.keyreport.userexp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.didi.sdk.keyreport.R;
import com.didi.sdk.keyreport.tools.CommonUtil;
import com.didi.sdk.keyreport.tools.DimenUtil;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerIndicator extends LinearLayout {

    private final int indicatorWidth;
    private final int indicatorHeight;
    /**
     * Horizontal gap in pixels between tabs, applied as the left margin of every tab but the
     * first.
     */
    private int itemViewSpace = 0;
    /**
     * X position in pixels of the underline's centre, measured from this view's left edge.
     */
    private int mTranslationX;
    private ViewPager mViewPager;
    private int currentIndex = 0;
    private int mTabCount;
    /**
     * Measured text width of each tab in child order; scroll indexes into it by page position.
     */
    private List<Integer> textWidthList = new ArrayList<>();
    private int selectedColor;
    private int unSelectedColor;
    private int indicatorColor;
    private Paint mPaint;
    /**
     * Optional receiver of the pager events this view forwards.
     */
    public PageOnchangeListener mListener;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.itemViewSpace = DimenUtil.dip2px(context, 20f);
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.ViewPagerIndicator);
        indicatorColor = array.getColor(R.styleable.ViewPagerIndicator_tab_indicator_color, 0);
        selectedColor = array.getColor(R.styleable.ViewPagerIndicator_tab_selected_color, 0);
        unSelectedColor = array.getColor(R.styleable.ViewPagerIndicator_tab_unselected_color, 0);
        indicatorWidth = DimenUtil.dip2px(context, array.getInteger(R.styleable.ViewPagerIndicator_tab_indicator_width, 0));
        indicatorHeight = DimenUtil.dip2px(context, 1f);
        array.recycle();

        // Runs after the attributes are read, so the night-mode colours replace the selected and
        // indicator colours from XML; the unselected colour keeps its XML value.
        changeNightMode();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // Set after changeNightMode so the underline uses the mode-specific colour.
        mPaint.setColor(indicatorColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(DimenUtil.dip2px(context, 2f));
    }

    /**
     * Picks one of two fixed colours for selected text and the underline, based on CommonUtil's
     * night-mode flag.
     */
    private void changeNightMode() {
        if (CommonUtil.isIsNightMode()) {
            selectedColor = Color.parseColor("#A6572C");
            indicatorColor = Color.parseColor("#A6572C");
        } else {
            selectedColor = Color.parseColor("#FF7F41");
            indicatorColor = Color.parseColor("#FF7F41");
        }
    }


    /**
     * Height matches the strip; width wraps the text so the measured text width approximates the
     * tab width.
     */
    private TextView generateTextView(String title, int leftMargin) {
        TextView tv = new TextView(getContext());
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.leftMargin = leftMargin;
        tv.setText(title);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tv.setTextColor(unSelectedColor);
        tv.setLayoutParams(lp);
        return tv;
    }

    private int getIndicatorWidth(TextView textView) {
        Paint textPaint = textView.getPaint();
        // Measured with the view's own paint, so the 15dp size set in generateTextView is already
        // applied; the result is truncated to an int.
        int textWidth = (int) textPaint.measureText(textView.getText().toString());
        return textWidth;
    }

    /**
     * Returns the centre of tab index, assuming tab 0 starts at x=0 and tabs are separated by
     * itemViewSpace. With widths 60 and 80 and a 40px space, index 0 gives 30 and index 1 gives
     * 30+30+40+40=140, the middle of the span from 100 to 180.
     */
    private int getScrollLeft(int index) {
        if (index == 0) {
            return textWidthList.get(0) / 2;
        } else {
            int scorllLeft = textWidthList.get(0) / 2;
            for (int i = 1; i <= index; i++) {
                scorllLeft = scorllLeft + textWidthList.get(i - 1) / 2 + textWidthList.get(i) / 2 + itemViewSpace;
            }
            return scorllLeft;
        }
    }

    /**
     * Distance between the centres of tab index and tab index+1. It is 0 for the last tab, so the
     * underline does not move past it. With the widths above, index 0 gives 30+40+40=110.
     */
    private int getScrollWidth(int index) {
        if (index == textWidthList.size() - 1) {
            return 0;
        } else {
            int scrollWidth = textWidthList.get(index) / 2 +
                    textWidthList.get(index + 1) / 2 + itemViewSpace;
            return scrollWidth;
        }
    }

    /**
     * Clears every highlight first so only one tab keeps the selected colour; a position with no
     * child leaves all tabs unselected.
     */
    private void highLightTextView(int position) {
        resetTextViewColor();
        View view = getChildAt(position);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(selectedColor);
        }
    }

    private void resetTextViewColor() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(unSelectedColor);
            }
        }
    }

    private void setItemClickEvent() {
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            final int j = i;
            View view = getChildAt(i);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads mViewPager when the tab is tapped, so setViewPager must have run
                    // before any tap.
                    mViewPager.setCurrentItem(j);
                }
            });
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        canvas.save();
        // Moves the origin to the underline centre on the bottom edge, so the line below can be
        // drawn symmetrically around x=0.
        canvas.translate(mTranslationX, getHeight());
        canvas.drawLine(-indicatorWidth / 2, -indicatorHeight,
                indicatorWidth / 2, -indicatorHeight, mPaint);
        canvas.restore();
        // The line is drawn before the children, so tab text paints over it.
        super.dispatchDraw(canvas);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        int cCount = getChildCount();
        if (cCount == 0) return;
        setItemClickEvent();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Places the underline partway from the centre of tab position toward the next tab. At
     * position 0 with offset 0.5 and the widths above, it sits at 30 + 110*0.5 = 85.
     */
    public void scroll(int position, float offset) {
        currentIndex = position;
        int width = getScrollWidth(position);
        float src = width * offset;
        mTranslationX = (int) (getScrollLeft(position) + src);
        if (position > mTabCount - 1 && offset > 0) {
            if (mTabCount != 1) {
                scrollTo(position * width + (int) src, 0);
            } else {
                scrollTo(position * width + (int) src, 0);
            }
        }
        invalidate();
    }

    public void setOnPageChangeListener(PageOnchangeListener listener) {
        this.mListener = listener;
    }

    /**
     * Mirrors ViewPager's three page-change callbacks so a client can observe the pager through
     * this view.
     */
    public interface PageOnchangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    /**
     * A null or empty list keeps the current tabs, but mTabCount is still refreshed from the child
     * count.
     */
    public void setTabItemTitles(List<String> titles) {
        if (titles != null && titles.size() > 0) {
            this.removeAllViews();
            textWidthList.clear();
            for (int i = 0; i < titles.size(); i++) {
                // The first tab gets no margin so it starts at x=0, which getScrollLeft relies on.
                TextView tv = generateTextView(titles.get(i), i == 0 ? 0 : itemViewSpace);
                this.addView(tv);
                textWidthList.add(getIndicatorWidth(tv));
                // Only vertical padding is added after measuring, so the recorded widths stay
                // valid.
                tv.setPadding(0, DimenUtil.dip2px(getContext(), 7f), 0, 0);

            }
            setItemClickEvent();
            highLightTextView(0);
        }
        mTabCount = getChildCount();
    }

    public void setViewPager(ViewPager mViewPager, int pos) {
        this.mViewPager = mViewPager;
        // Installs the pager's single listener through setOnPageChangeListener, replacing any
        // listener set earlier through that method.
        this.mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (mListener != null) {
                    mListener.onPageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                scroll(position, positionOffset);
                if (mListener != null) {
                    mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mListener != null) {
                    mListener.onPageSelected(position);
                }
                highLightTextView(position);
            }
        });
        mViewPager.setCurrentItem(pos);
        // Highlights pos directly rather than relying on the pager's callback for the initial
        // selection.
        highLightTextView(pos);
    }

}
