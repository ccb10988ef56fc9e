/*
 * Draws a vertical, touch-scrollable list of strings and tracks which one sits in the central
 * band. Each string becomes a WheelItem whose top coordinate is built lazily in onDraw, once
 * onMeasure has fixed the size and the center position. Drags from the GestureDetector shift every
 * top. Releasing the finger computes the offset that lines the nearest item up with the center,
 * and a FlingRunnable driven by a Scroller animates it. mCurrentSelectedIndex is updated while
 * dragging and by the snap, the listener hears the index when the animation ends, and selection
 * changes are announced to accessibility services through voiceText.
 */
package com.didi.sdk.view.wheel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Scroller;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;

import com.didi.sdk.base.privatelib.R;
import com.didi.sdk.util.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件
 */

public class Wheel extends View implements GestureDetector.OnGestureListener {


    private static final String TAG = "WheelTest0001";
    /**
     * Kept as passed to setData, without a copy; rows are rebuilt from it only when onDraw's flags
     * ask for it.
     */
    private List<String> mData;

    /**
     * One WheelItem per entry of mData, in the same order; each carries its own top coordinate,
     * which scrolling changes directly.
     */
    private List<WheelItem> mItemList;
    /**
     * 移动一个元素默认时间长度
     */
    private static final int DURATION = 200;

    private Paint mPaint;

    private int mTextColor;
    private int mTextSize;
    /**
     * Height of the central band used for boundary checks and by dispatchDraw; it is the glyph
     * height when the row height is derived, otherwise equal to mItemHeight.
     */
    private int mMaxTextHeight;
    private int mItemHeight;

    private OnItemChangedListener mOnItemSelectedListener;

    /**
     * Number of rows the measured height shows, fractional so a partial row is visible; for
     * example 5.5 rows of 60 px give 330 px plus margins.
     */
    private float mVisibleCount = 5.5F;
    private int mTopMargin;
    private int mBottomMargin;

    /**
     * 记录当前选中的序号
     */
    private int mCurrentSelectedIndex;
    private int mLeftMargin;
    private int mRightMargin;

    /**
     * 当前中间的item y 点坐标
     */
    private float mCenterItemY;

    /**
     * Replaced on every snap; removeCallbacks on it cancels an animation that is still posted.
     */
    private FlingRunnable mRunnable;

    private GestureDetector mDetector;

    /**
     * Set again by setData and setTextSize so that onDraw rebuilds mItemList from scratch.
     */
    private boolean mIsFirt = true;

    /**
     * Set by setSelectedIndex only when the index really changes, which also makes onDraw rebuild
     * the items.
     */
    private boolean mSelectIndexChanged = false;

    private boolean touched;
    private boolean touching;
    /**
     * Same for every row, measured from a row's top, and handed to each WheelItem.
     */
    private float mTextBaselineY;
    private List<WheelTagInfo> mTagData;
    private String mSuffix = "";

    /**
     * 为了支持Talkback重写 accsissbility，供无障碍朗读使用
     */
    String voiceText = "";

    /**
     * 标注 用户主动操作
     */
    private boolean userAction = false;
    /**
     * Space added above and below the glyph when the row height is derived; it comes from the
     * itemMargin attribute, 20 px by default.
     */
    private int mMargin = 20;
    /**
     * Gap between the central band and the divider lines in dispatchDraw; it stays 0 when
     * itemHeight comes from attributes, which setTextSize uses to tell the two cases apart.
     */
    private int mLineMargin;

    public Wheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Attribute defaults are black text, a 48 px size, a derived row height and a 20 px item
        // margin.
        TypedArray typedArry = context.obtainStyledAttributes(attrs, R.styleable.wheel);
        mTextColor = typedArry.getColor(R.styleable.wheel_textColor, Color.BLACK);
        mTextSize = typedArry.getDimensionPixelOffset(R.styleable.wheel_textSize, 48);
        mItemHeight = typedArry.getDimensionPixelOffset(R.styleable.wheel_itemHeight, 0);
        mVisibleCount = typedArry.getFloat(R.styleable.wheel_visibleCount, mVisibleCount);
        mTopMargin = typedArry.getDimensionPixelOffset(R.styleable.wheel_marginTop, getContext().getResources()
                .getDimensionPixelOffset(R.dimen.wheel_margin_top_bottom));
        mBottomMargin = typedArry.getDimensionPixelOffset(R.styleable.wheel_marginBottom, getContext().getResources()
                .getDimensionPixelOffset(R.dimen.wheel_margin_top_bottom));
        mMargin = typedArry.getDimensionPixelOffset(R.styleable.wheel_itemMargin, 20);
        typedArry.recycle();
        setBackgroundColor(getResources().getColor(R.color.white));

        mDetector = new GestureDetector(getContext(), this);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
         Rect textRect;
         Paint.FontMetrics fontMetrics;
        // Narrow screens override the attribute text size: widths above 480 up to 720 px get 18
        // dp, 480 px or less get 16 dp, and wider screens keep the attribute value.
        if (getResources().getDisplayMetrics().widthPixels <= 720 && getResources().getDisplayMetrics().widthPixels > 480) {
            mTextSize = (int) (18 * (getResources().getDisplayMetrics().density));
        } else if (getResources().getDisplayMetrics().widthPixels <= 480) {
            mTextSize = (int) (16 * (getResources().getDisplayMetrics().density));
        }
        mPaint.setTextSize(mTextSize);
        mPaint.setColor(mTextColor);
        fontMetrics = mPaint.getFontMetrics();
        // An itemHeight of 0 means the row height is derived from the bounds of one sample glyph
        // plus mMargin above and below; a 40 px glyph with margin 20 gives 80 px rows.
        if (mItemHeight == 0) {
            textRect = new Rect();
            mPaint.getTextBounds("秦", 0, 1, textRect);
            mMaxTextHeight = mItemHeight = textRect.height();
            mItemHeight += mMargin * 2;//加大间距
            mLineMargin = (int) (8.5 * getResources().getDisplayMetrics().density);
        } else {
            mMaxTextHeight = mItemHeight;
        }
        // Baseline that centers the text vertically in a row; row 60, ascent -40 and descent 10
        // give 30 - 10 + 25 = 45.
        mTextBaselineY = (mItemHeight / 2) - fontMetrics.descent + ((fontMetrics.descent - fontMetrics.ascent) / 2);

        mLeftMargin = 0;
        mRightMargin = 0;
        // An empty click listener still makes the view clickable, so it can be activated through
        // accessibility.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ViewCompat.setAccessibilityDelegate(this, new MyAccessibilityDelegate());
        setFocusable(true);
        // Only an automatic importance is raised, so a layout that explicitly sets the view's
        // importance keeps that setting.
        if (ViewCompat.getImportantForAccessibility(this) == ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
            ViewCompat.setImportantForAccessibility(this, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    private int computeSelectedIndex() {
        if (mItemList == null || mItemList.isEmpty()) {
            return 0;
        }
        int selectedIndex = 0, mItemCount = mItemList.size(), centerPosition = getMeasuredHeight() >> 1;
        float minDistance = 0;

        WheelItem curItem;
        for (int index = 0; index < mItemCount; index++) {
            curItem = mItemList.get(index);
            float curHeight = curItem.getTop();
            if (curHeight + curItem.getHeight() < 0) continue;
            if (curHeight <= centerPosition && curHeight + mItemHeight >= centerPosition) {
                minDistance = 0;
                selectedIndex = index;
                break;
            }
            if (curHeight > centerPosition && minDistance < centerPosition) {
                if (Math.abs(curHeight - centerPosition) > Math.abs(minDistance - centerPosition)) {
                    minDistance = minDistance - mItemHeight - centerPosition;
                } else {
                    minDistance = curHeight - centerPosition;
                }
                selectedIndex = index;
                break;
            }
            if (index == mItemCount - 1 && curHeight + mItemHeight <= centerPosition) {
                minDistance = curHeight - centerPosition;
                selectedIndex = index;
            } else {
                minDistance = curHeight + mItemHeight;
            }
        }
        return selectedIndex;
    }

    /**
     * Finds the row under the vertical center without moving anything. Rows wholly above the top
     * are skipped and a row spanning the center wins. Otherwise the first row whose top is below
     * the center is taken, and if every row ends above the center, the last row. With height 300
     * the center is 150, so a row with top 100 and height 60 covers it.
     */
    private int getRealTimeSelectedIndex() {
        if (mItemList == null || mItemList.isEmpty()) {//避免外部调用，直接添加数据，内部没有处理，产生异常问题
            return 0;
        }
        int selectedIndex = 0, mItemCount = mItemList.size(), centerPosition = getMeasuredHeight() >> 1;
        float minDistance = 0;

        WheelItem curItem;
        for (int index = 0; index < mItemCount; index++) {
            curItem = mItemList.get(index);
            float curHeight = curItem.getTop();
            // Rows whose bottom is above the view's top cannot hold the center; skipping them
            // leaves minDistance unchanged.
            if (curHeight + curItem.getHeight() < 0) continue;
            if (curHeight <= centerPosition && curHeight + mItemHeight >= centerPosition) {
                minDistance = 0;
                selectedIndex = index;
                break;
            }

            // minDistance holds the previous row's bottom here; this row's index is returned in
            // both branches, and only minDistance differs.
            if (curHeight > centerPosition && minDistance < centerPosition) {
                if (Math.abs(curHeight - centerPosition) > Math.abs(minDistance - centerPosition)) {
                    minDistance = minDistance - mItemHeight - centerPosition;
                } else {
                    minDistance = curHeight - centerPosition;
                }
                selectedIndex = index;
                break;
            }
            if (index == mItemCount - 1 && curHeight + mItemHeight <= centerPosition) {
                minDistance = curHeight - centerPosition;
                selectedIndex = index;
            } else {
                minDistance = curHeight + mItemHeight;
            }
        }
        return selectedIndex;
    }

    /**
     * Returns "" when there is no data or the index is past the end; only the upper bound is
     * checked.
     */
    private String getCurrentText() {
        String str = "";
        if (mData != null && mCurrentSelectedIndex <= mData.size() - 1) {
            str = mData.get(mCurrentSelectedIndex);
        }
        return str;
    }

    /**
     * item 滚动处理
     *
     * @param offsetY
     */
    private void handleScroll(float offsetY) {
        // offsetY is the GestureDetector distance, positive when the finger moves up, and it is
        // subtracted from each top so the rows follow the finger.
        if (mItemList == null) {
            return;
        }
        WheelItem item;
        int itemCount = mItemList.size();
        // An upward drag is refused once the last row's bottom reaches the band's upper edge, and
        // restTop pins the rows there; height 300 and band 20 give a limit of 140.
        if (offsetY > 0) {//向上滚
            item = mItemList.get(itemCount - 1);
            float bottom = (getMeasuredHeight() - mMaxTextHeight) >> 1;
            // 补位
            if (item.getTop() + mItemHeight <= bottom) {
                restTop();
                return;
            }
        } else {
            item = mItemList.get(0);
            // Downward counterpart: once the first row's top reaches the band's lower edge, (300 +
            // 20) >> 1 = 160, restBottom pins the rows.
            float top = (getMeasuredHeight() + mMaxTextHeight) >> 1;
            if (item.getTop() >= top) {
                restBottom();
                return;
            }
        }
        for (int index = 0; index < itemCount; index++) {
            item = mItemList.get(index);
            item.setTop(item.getTop() - offsetY);
        }
        invalidate();
        // The selection is refreshed on every drag step, so getSelectedIndex follows the finger
        // before the snap.
        onScrollEnd();

    }

    /**
     * Builds mItemList from mData, placing the selected row's top at mCenterItemY and each other
     * row a whole number of rows above or below it. With mCenterItemY 155, row height 60 and
     * selected index 2, rows 0 to 3 get tops 35, 95, 155 and 215. It returns early, keeping any
     * previous list, when there is no data, no measured width or the index is past the data.
     */
    private void initEachItemToP() {
        if (mData == null || mData.isEmpty() || getMeasuredWidth() == 0 || mCurrentSelectedIndex >= mData.size()) {
            return;
        }
        mItemList = new ArrayList<>(mData.size());
        int viewWidth = getMeasuredWidth();
            float mCenterItemX = viewWidth / 2.0f;//方便中间元素，布局居中
            for (int index = 0, size = mData.size(); index < size; index++) {
                WheelItem item = new WheelItem(getContext(), viewWidth, mItemHeight, mLeftMargin + mRightMargin);
                // Tags are found by indexOf on a probe carrying only the row index, so matching
                // depends on how WheelTagInfo defines equals.
                if (!CollectionUtil.isEmpty(mTagData)) {
                    WheelTagInfo testTagInfo = new WheelTagInfo();
                    testTagInfo.index = index;
                    int tagIndex = mTagData.indexOf(testTagInfo);
                    if (tagIndex >= 0) {
                        final WheelTagInfo wheelTagInfo = mTagData.get(tagIndex);
                        item.setTag(wheelTagInfo.tag, wheelTagInfo.startColor, wheelTagInfo.endColor, wheelTagInfo.textColor);
                    }
                }

                if (index <= mCurrentSelectedIndex - 1) {
                    item.setTop(mCenterItemY - (mCurrentSelectedIndex - index) * mItemHeight);
                } else {
                    item.setTop(mCenterItemY + (index - mCurrentSelectedIndex) * mItemHeight);
                }
                // An entry equal to the string resource now is shown without the suffix; every
                // other entry gets mSuffix appended.
                if (mData.get(index).equals(getResources().getString(R.string.now))) {
                    item.setTitle(mData.get(index));
                } else {
                    item.setTitle(mData.get(index) + mSuffix);
                }
                item.setTextCenterX(mCenterItemX);
                item.setPaint(mPaint);
                item.setTextBaselineY(mTextBaselineY);
                mItemList.add(item);
            }
    }

    /**
     * Called after each drag step; only a change of index marks userAction, updates voiceText and
     * announces it.
     */
    private void onScrollEnd() {
        int newSelectedIndex = getRealTimeSelectedIndex();//索引更新
        if (newSelectedIndex != mCurrentSelectedIndex) {
            userAction = true;
            mCurrentSelectedIndex = newSelectedIndex;
            voiceText = getCurrentText();
            sendAccsibllity();
        }
    }

    /**
     * Pins the rows below the band, with the first row's top at (height + band) >> 1 and each
     * following row one row lower; height 300, band 20 and row 60 give 160, 220 and 280.
     */
    private void restBottom() {
        if (mItemList == null) {
            return;
        }
        float top = (getMeasuredHeight() + mMaxTextHeight) >> 1;
        for (int index = 0, size = mItemList.size(); index < size; index++) {
            final WheelItem wheelItem = mItemList.get(index);
            wheelItem.setTop(top);
            top += mItemHeight;
        }
        invalidate();
    }

    /**
     * Mirror of restBottom: the last row's top goes one row above the band's upper edge, with
     * earlier rows stacked above; height 300, band 20 and row 60 put the last row at 80 and the
     * one before it at 20.
     */
    private void restTop() {
        if (mItemList == null) {
            return;
        }
        float bottom = ((getMeasuredHeight() - mMaxTextHeight) >> 1) - mItemHeight;
        for (int index = mItemList.size() - 1; index >= 0; index--) {
            final WheelItem wheelItem = mItemList.get(index);
            wheelItem.setTop(bottom);
            bottom -= mItemHeight;
        }
        invalidate();
    }

    /**
     * 计算每条Item 的滚动距离
     *
     * @param offsetY
     */
    private void scrollEacheItem(float offsetY) {
        // Unlike handleScroll, the offset is added, so a positive value moves rows down; it
        // receives the per-frame Scroller deltas.
        if (mItemList == null) {
            return;
        }
        for (int index = 0; index < mItemList.size(); index++) {
            WheelItem item = mItemList.get(index);
            item.setTop(item.getTop() + offsetY);
        }
        // After the move, overshooting past either end pins the rows with restTop or restBottom
        // and removes the posted animation.
        if (offsetY < 0) {
            float position = (getMeasuredHeight() - mMaxTextHeight) >> 1;//适配最小的text在中间
            if (mItemList.get(mItemList.size() - 1).getTop() + mItemHeight < position) {
                restTop();
                removeCallbacks(mRunnable);
            }
        }
        if (offsetY > 0) {
            float position = (getMeasuredHeight() + mMaxTextHeight) >> 1;
            if (mItemList.get(0).getTop() > position) {
                restBottom();
                removeCallbacks(mRunnable);
            }
        }
    }

    private void scrollToDestination(float destanceY) {
        // Negates the distance so the Scroller runs from 0 to -distance, and the summed deltas
        // move the chosen row's top onto mCenterItemY.
        removeCallbacks(mRunnable);
        mRunnable = new FlingRunnable();
        mRunnable.flingUp((int) -destanceY, DURATION);
    }

    private void sendAccsibllity() {
        // A content description plus a TYPE_VIEW_SELECTED event let a screen reader speak the
        // newly selected text.
        setContentDescription(voiceText);
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
    }

    /**
     * 计算吸附到中间所需的滚动距离并开始滚动，返回选中的序号
     */
    private int snapToDestination() {
        // Uses the same row search as getRealTimeSelectedIndex, but minDistance becomes the chosen
        // row's top minus mCenterItemY. With mCenterItemY 120 and a row spanning the center at top
        // 100 the result is -20, so the animation moves all rows down by 20.
        if (mItemList == null || mItemList.isEmpty()) {
            return 0;
        }
        int selectedIndex = 0, mItemCount = mItemList.size(), position = getMeasuredHeight() >> 1;
        float lastBottom = 0, minDistance = 0;
        WheelItem curItem;
        for (int index = 0; index < mItemCount; index++) {
            curItem = mItemList.get(index);

            float curHeight = curItem.getTop();

            if (curHeight + curItem.getHeight() < 0) continue;
            if (curHeight <= position && curHeight + mItemHeight >= position) {
                selectedIndex = index;
                minDistance = curHeight - mCenterItemY;
                break;
            }
            // When the center falls between two rows, lastBottom is the previous row's bottom, and
            // whichever edge lies nearer the center decides which row's top is brought to
            // mCenterItemY.
            if (curHeight > position && lastBottom < position) {
                if (Math.abs(curHeight - position) > Math.abs(lastBottom - position)) {
                    minDistance = lastBottom - mItemHeight - mCenterItemY;
                } else {
                    minDistance = curHeight - mCenterItemY;
                }
                selectedIndex = index;
                break;
            }

            // When every row ends above the center, the last row is taken and pulled back down to
            // the center.
            if (index == mItemCount - 1 && curHeight + mItemHeight <= position) {
                minDistance = curHeight - mCenterItemY;
                selectedIndex = index;
            } else {
                lastBottom = curHeight + mItemHeight;
            }
        }

        // Starts the animation before returning; the caller stores the index at once, while the
        // listener hears it only when the animation ends.
        scrollToDestination(minDistance);
        return selectedIndex;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Items need the measured width and mCenterItemY, so they are built at draw time, and only
        // when a flag asks for it rather than on every frame.
        if (mIsFirt || mSelectIndexChanged) {//控制，避免axies 改变引起的事重复加载
            mIsFirt = false;
            mSelectIndexChanged = false;
            initEachItemToP();
        }

        if (mItemList == null) {
            return;
        }

        for (int index = 0; index < mItemList.size(); index++) {

            WheelItem item = mItemList.get(index);

            mItemList.get(index).draw(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int w = MeasureSpec.getMode(widthMeasureSpec);
        final int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Height is the row height times mVisibleCount plus both margins, for example 60 × 5.5 +
        // 20 + 20 = 370; the width is taken from the spec whatever its mode.
        float viewHeight = mItemHeight * mVisibleCount +(mTopMargin+mBottomMargin);
        setMeasuredDimension(viewWidth, (int) viewHeight);
        // Top a row must have to sit centered, (370 - 60) / 2 = 155 in that example.
        mCenterItemY = (viewHeight - mItemHeight) / 2;
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        // 填充无障碍朗读文本
        super.onPopulateAccessibilityEvent(event);
        // voiceText is added to the event's text and description; the delegate adds its own
        // counted copy.
        event.getText().add(voiceText);
        event.setContentDescription(voiceText);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceY is positive when the finger moves up, which handleScroll turns into rows
        // moving up.
        handleScroll(distanceY);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // 无需该操作
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Without fling inertia, returning false lets the release fall through to the snap in
        // onTouchEvent.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 将事件分发给 GestureDetector 处理
        boolean res;
        int act = event.getAction();
        // Every event goes to the detector first, and its result decides on release whether to
        // snap.
        res = mDetector.onTouchEvent(event);
        switch (act) {
            case MotionEvent.ACTION_DOWN:
                touched = true;
                touching = true;
                // Claiming ACTION_DOWN keeps the later move and up events coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE:

                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // onSingleTapUp and onFling both return false, so a release normally reaches this
                // snap; the returned index becomes the selection before the animation finishes.
                if (!res) {
                    mCurrentSelectedIndex = snapToDestination();//计算接边 ，剩余动画执行
                }
                return true;
            case MotionEvent.ACTION_OUTSIDE:
                touching = false;
                return super.onTouchEvent(event);
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public List<String> getData() {
        return mData;
    }

    public void setData(List<String> mData) {
        // Replacing the data resets the selection to 0, cancels a running snap and forces a
        // rebuild on the next draw; the listener is not called.
        mIsFirt = true;
        this.mData = mData;
        mCurrentSelectedIndex = 0;// 重置，相当于焕新
        if (mRunnable != null) {
            removeCallbacks(mRunnable);
        }
        invalidate();
    }

    public int getSelectedIndex() {
        return mCurrentSelectedIndex;
    }

    public void setSelectedIndex(int selectedPosition) {
        // The value is not range-checked; an index at or past the data size makes initEachItemToP
        // return without building rows.
        if (selectedPosition != mCurrentSelectedIndex) {
            mSelectIndexChanged = true;
        }
        mCurrentSelectedIndex = selectedPosition;
        invalidate();
    }

    public int getTextSize() {
        return mTextSize;
    }

    public void setTextSize(int textSize) {
        mTextSize = textSize;
        mPaint.setTextSize(mTextSize);
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // As in initAttrs: a height derived from the glyph (the branch that sets mLineMargin)
        // follows the new size, a fixed itemHeight stays.
        if (mLineMargin != 0) {
            Rect textRect = new Rect();
            mPaint.getTextBounds("秦", 0, 1, textRect);
            mMaxTextHeight = mItemHeight = textRect.height();
            mItemHeight += mMargin * 2;
        }
        mTextBaselineY = (mItemHeight / 2) - fontMetrics.descent + ((fontMetrics.descent - fontMetrics.ascent) / 2);
        // The items keep their height and baseline, so they are rebuilt on the next draw.
        mIsFirt = true;
        // The row height may have changed, and onMeasure derives the view height and mCenterItemY
        // from it.
        requestLayout();
        invalidate();
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        mPaint.setColor(mTextColor);
        invalidate();
    }

    public float getMaxTextHeight() {
        return mMaxTextHeight;
    }

    public String getSelectedValue() {
        // Returns "" for null or empty data or an index past the end.
        String selectedValue = "";
        if (mData != null && !mData.isEmpty() && mCurrentSelectedIndex < mData.size()) {
            selectedValue = mData.get(mCurrentSelectedIndex);
        }
        return selectedValue;
    }

    public void setOnItemSelectedListener(OnItemChangedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public void setTagData(List<WheelTagInfo> tagInfoList) {
        // Tags are read only when items are rebuilt, which invalidate alone does not trigger; they
        // show after the next setData, selection change or setTextSize.
        mTagData = tagInfoList;
        invalidate();
    }

    public void setSuffix(String unit) {
        // Like tags, the suffix reaches the titles only on the next rebuild.
        mSuffix = unit;
    }

    public interface OnItemChangedListener {
        void onItemChanged(int selectedIndex);
    }

    public class MyAccessibilityDelegate extends AccessibilityDelegateCompat {
        /**
         * Incremented twice per populate, so each event carries a new number after voiceText, and
         * its description and text differ by one.
         */
        int count = 1;

        private MyAccessibilityDelegate() {
        }

        // 控制系统调用 accessbility ,展示接口
        @Override
        public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
            super.onInitializeAccessibilityEvent(host, event);
            // The class name and the scrollable flag let services treat the view as a scrollable
            // widget.
            event.setClassName(Wheel.class.getName());
            event.setScrollable(true);
        }

        @Override
        public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
            super.onPopulateAccessibilityEvent(host, event);
            if (!TextUtils.isEmpty(voiceText)) {
                event.setContentDescription(voiceText + ++count);
                event.getText().add(voiceText + ++count);
            }
        }
    }

    public class FlingRunnable implements Runnable {

        /**
         * Scroller position already applied to the rows; run applies only the difference since the
         * last frame.
         */
        private int mLastFingY;

        private Scroller mScroller;

        public FlingRunnable() {

            mScroller = new Scroller(getContext());
        }

        private void setVisibleCount(float visibleCount) {
            mVisibleCount = visibleCount;
        }

        private void setItemHeight(int itemHeight) {
            mItemHeight = itemHeight;
        }

        private void flingUp(int offestY, int duration) {
            // Restarts from 0 each time: a pending run is removed, the Scroller targets offestY
            // over duration ms and the first frame is posted.
            removeCallbacks(this);
            mLastFingY = 0;
            mScroller.startScroll(0, 0, 0, offestY, duration);
            post(this);
        }

        @Override
        public void run() {
            // Each frame moves the rows by the new delta and reposts itself; when the Scroller
            // finishes, the listener receives mCurrentSelectedIndex.
            if (mScroller.computeScrollOffset()) {
                int currY = mScroller.getCurrY();
                int offestY = currY - mLastFingY;
                scrollEacheItem(offestY);
                invalidate();
                mLastFingY = mScroller.getCurrY();
                post(this);
            } else {
                removeCallbacks(this);
                if (mOnItemSelectedListener != null) {
                    mOnItemSelectedListener.onItemChanged(mCurrentSelectedIndex);
                }
            }
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int viewHeight = getMeasuredHeight();
        float itemHeight = getMaxTextHeight();
        float textHeight = itemHeight;
        // The band is mMaxTextHeight tall and centered, and the areas above and below it, short of
        // mLineMargin, are shaded; height 370 and band 20 give gapHeight 175, with shading down to
        // 175 minus mLineMargin.
        float gapHeight = (viewHeight - textHeight) / 2;
        Paint shadowPaint = new Paint();
        shadowPaint.setColor(getResources().getColor(R.color.wheelview_shadow));

        canvas.drawRect(0, 0, getMeasuredWidth(), gapHeight - mLineMargin, shadowPaint);
        canvas.drawRect(0, gapHeight + textHeight + mLineMargin, getMeasuredWidth(), 2 * gapHeight + textHeight, shadowPaint);

        shadowPaint.setColor(getResources().getColor(R.color.title_bar_line_bg));
        // Divider lines sit mLineMargin outside the band's edges, along the inner edges of the
        // shading.
        canvas.drawLine(0, gapHeight - mLineMargin, getMeasuredWidth(), gapHeight - mLineMargin, shadowPaint);
        canvas.drawLine(0, gapHeight + textHeight + mLineMargin, getMeasuredWidth(), gapHeight + textHeight + mLineMargin, shadowPaint);


        // Painted last, so the top and bottom margins stay white over both the rows and the
        // shading.
        shadowPaint.setColor(getResources().getColor(R.color.white));
        canvas.drawRect(0, 0, getMeasuredWidth(), mTopMargin, shadowPaint);
        canvas.drawRect(0, getMeasuredHeight() - mBottomMargin, getMeasuredWidth(), getMeasuredHeight(), shadowPaint);
    }
}
