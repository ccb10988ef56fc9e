/*
 * A text view that, while being measured, drops its text size to a minimum (attribute minTextSize,
 * otherwise 14 px) when the text is wider than the measured width, then measures again. It also
 * keeps a lazily created map from view id to the result of findViewById.
 */
package com.didi.map.element.utils

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.didi.map.element.draw.R

class ResizeTextView @JvmOverloads  constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    private var viewCache: HashMap<Int, View?>? = null
    private  var  minTextSize: Float

    init {
        minTextSize = 14.0f
        val a = context.obtainStyledAttributes(attrs, R.styleable.ResizeTextView)
        // getDimension returns pixels, matching the COMPLEX_UNIT_PX unit used in onMeasure.
        minTextSize = a.getDimension(R.styleable.ResizeTextView_minTextSize, minTextSize)
        a.recycle()
    }


    fun clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache?.clear()
        }
    }




    fun findCachedView(viewId: Int): View? {
        if (this.viewCache == null) {
            this.viewCache = HashMap()
        }
        var view= viewCache?.get(viewId)
        if (view == null) {
            view=findViewById(viewId)
            viewCache?.put(viewId,view)
        }
        return view
    }




    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val textPaint = getPaint()
        // Shrink the text to the minimum size while it does not fit the available width
        while (textPaint.measureText(getText().toString()) > width && getTextSize() > minTextSize) {
            // Jumps straight to the minimum rather than stepping down, so the loop body runs at
            // most once: text 300 px wide in a 250 px width at size 16 becomes size 14, and then
            // 14 > 14 fails.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize)
            textPaint.textSize = minTextSize
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
