/*
 * Draws single-line text clipped tightly to its glyph bounds instead of the line metrics.
 * calculateTextParams loads the current text, size and typeface into a shared Paint and measures
 * the ink rectangle into a shared Rect. onMeasure sizes the view to that rectangle, and onDraw
 * measures again and shifts the text so its ink starts at the view's top-left corner.
 */
package com.didi.didipay.pay.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class DidipayFontTextView extends AppCompatTextView {

    private final Paint mPaint;

    private final Rect mBounds;

    public DidipayFontTextView(Context context) {
        super(context);

        mPaint = new Paint();
        mBounds = new Rect();
    }

    public DidipayFontTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        mPaint = new Paint();
        mBounds = new Rect();
    }

    public DidipayFontTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mPaint = new Paint();
        mBounds = new Rect();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        calculateTextParams();

        // Overrides super's result and ignores padding and the measure specs: width is right minus
        // left, height is bottom minus top, where top is negative above the baseline; for bounds
        // (2, -30, 40, 8) the view becomes 38 by 38.
        setMeasuredDimension(mBounds.right - mBounds.left, -mBounds.top + mBounds.bottom);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        final int left;
        final int bottom;
        final String text = calculateTextParams();
        left = mBounds.left;
        bottom = mBounds.bottom;
        // Moves the rectangle so its top is 0; afterwards mBounds.bottom equals the ink height.
        mBounds.offset(-left, -mBounds.top);

        mPaint.setAntiAlias(true);
        mPaint.setColor(getCurrentTextColor());

        // Super.onDraw is not called. With left 2, top -30 and bottom 8, x is -2 and the baseline
        // y is 38 - 8 = 30, so the ink spans 0 to 38.
        canvas.drawText(text, -left, mBounds.bottom - bottom, mPaint);
    }

    private String calculateTextParams() {
        final String text = getText().toString();
        final int textLength = text.length();

        mPaint.setTextSize(getTextSize());
        mPaint.setTypeface(getTypeface());
        mPaint.getTextBounds(text, 0, textLength, mBounds);

        if (textLength == 0) {
            // Empty text gets zero width.
            mBounds.right = mBounds.left;
        }

        return text;
    }

}
