/*
 * A text view that measures its text against the width from the measure spec and, if the text is
 * wider, drops the text size straight to a styled minimum and measures again.
 */
package com.sdk.address.address.confirm.search.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import com.sdk.address.R

class ResizeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    private var minTextSize = 14.0f

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.ResizeTextView)
        // Without the attribute this falls back to 14, read as pixels because getDimension returns
        // pixels.
        minTextSize = ta.getDimension(R.styleable.ResizeTextView_minTextSize, 14.0f)
        ta.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val availableWidth = MeasureSpec.getSize(widthMeasureSpec)
        val paint = paint

        // The first pass sets the size to minTextSize in one step. On the next pass textSize
        // equals the minimum, so the loop breaks even if the text is still wider.
        while (paint.measureText(text.toString()) > availableWidth) {
            if (textSize > minTextSize) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize)
                paint.textSize = minTextSize
            } else {
                break
            }
        }
        // A second measure makes the reported size match the smaller text.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
