package com.didi.thanos.weex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * Wheel picker used by the picker dialogs: the platform NumberPicker with a listener that hands
 * back this view, and settable divider and text colours.
 */
public class NumberPickerView extends NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    private final Paint mDividerPaint = new Paint();
    private int mDividerHeight = 1;
    private int mNormalTextColor;
    private int mSelectedTextColor;

    public NumberPickerView(Context context) {
        super(context);
        mDividerPaint.setColor(0);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDividerPaint.setColor(0);
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        if (listener == null) {
            super.setOnValueChangedListener(null);
            return;
        }
        super.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(NumberPickerView.this, oldVal, newVal);
            }
        });
    }

    public void setDividerColor(int color) {
        mDividerPaint.setColor(color);
        invalidate();
    }

    public void setDividerHeight(int height) {
        mDividerHeight = Math.max(height, 0);
        setSelectionDividerHeight(mDividerHeight);
        invalidate();
    }

    /**
     * The platform wheel draws every row in one colour: the unselected colour until a selected
     * colour is set.
     */
    public void setNormalTextColor(int color) {
        mNormalTextColor = color;
        if (mSelectedTextColor == 0) {
            setTextColor(color);
        }
    }

    public void setSelectedTextColor(int color) {
        mSelectedTextColor = color;
        setTextColor(color != 0 ? color : mNormalTextColor);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDividerPaint.getColor() == 0 || mDividerHeight == 0) {
            return;
        }
        // Lines above and below the middle row, a third of the height each way.
        int rowHeight = getHeight() / 3;
        int top = (getHeight() - rowHeight) / 2;
        int bottom = top + rowHeight;
        canvas.drawRect(0, top, getWidth(), top + mDividerHeight, mDividerPaint);
        canvas.drawRect(0, bottom - mDividerHeight, getWidth(), bottom, mDividerPaint);
    }
}
