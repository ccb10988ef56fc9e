/*
 * A RecyclerView caps its measured height at maxHeight, which can come from the
 * RecyclerViewMax_maxHeight attribute or from setMaxHeight. A value of -1 means no cap. onMeasure
 * rewrites only the height spec and leaves the width untouched.
 */
package com.sdk.address.address.confirm.departure.card.special

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.sdk.address.R

class DepartureSupportMaxHeightRecyclerView : RecyclerView {
    /**
     * The cap in pixels; -1 turns capping off.
     */
    private var maxHeight = -1

    constructor(context: Context) : this(context, null) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        applyAttributes(attrs)
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        if (attrs != null) {
            val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.RecyclerViewMax)
            // A missing attribute gives -1 and so no cap. The pixel dimension is truncated to an
            // Int.
            setMaxHeight(typedArray.getDimension(R.styleable.RecyclerViewMax_maxHeight, -1f).toInt())
            typedArray.recycle()
        }
    }

    fun getMaxHeight(): Int {
        return maxHeight
    }

    /**
     * Only invalidates the view, so the new cap takes effect on the next measure pass.
     */
    fun setMaxHeight(maxHeight: Int) {
        this.maxHeight = maxHeight
        invalidate()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val height = MeasureSpec.getSize(heightSpec)
        val mode = MeasureSpec.getMode(heightSpec)
        // Keeps the parent's mode and only lowers the size; an unspecified mode becomes AT_MOST the cap.
        // For example, an AT_MOST 900 spec with a cap of 600 becomes AT_MOST 600.
        super.onMeasure(widthSpec, if ((maxHeight != -1 && (height > maxHeight || mode == MeasureSpec.UNSPECIFIED))) MeasureSpec.makeMeasureSpec(maxHeight, if (mode == MeasureSpec.UNSPECIFIED) MeasureSpec.AT_MOST else mode) else heightSpec)
    }
}
