/*
 * Clips a RecyclerView's drawing to a rounded rectangle whose four corner radii can differ. At
 * construction the radii are read from XML attributes and passed to setCornerRadii. That method
 * fills an eight-value array and invalidates the view. onDraw rebuilds the clip path from the
 * current scroll offsets and size on every draw, then lets RecyclerView draw inside it.
 */
package com.didi.nav.driving.common.filter.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.didi.nav.driving.common.R

open class RoundRecycleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {

    private val clipPath = Path()
    private val clipRect = RectF()
    /**
     * Holds x/y radius pairs in the order Path.addRoundRect expects: top-left, top-right,
     * bottom-right, bottom-left. Each pair holds one value, so every corner is circular.
     */
    private val cornerRadii = FloatArray(8) { 0f }

    init {
        initRadii(context, attrs)
    }

    fun initRadii(context: Context, attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.RoundRecycleView)
        var radius = ta.getDimension(R.styleable.RoundRecycleView_rrv_radius, 0f)

        var topLeftRadius = ta.getDimension(R.styleable.RoundRecycleView_rrv_top_left_radius, 0f)
        var topRightRadius = ta.getDimension(R.styleable.RoundRecycleView_rrv_top_right_radius, 0f)
        var bottomLeftRadius = ta.getDimension(R.styleable.RoundRecycleView_rrv_bottom_left_radius, 0f)
        var bottomRightRadius = ta.getDimension(R.styleable.RoundRecycleView_rrv_bottom_right_radius, 0f)
        ta.recycle()

        // A positive rrv_radius overrides all four per-corner attributes; with radius 8 and
        // top-left 16, every corner becomes 8.
        if (radius > 0) {
            topLeftRadius = radius
            topRightRadius = radius
            bottomLeftRadius = radius
            bottomRightRadius = radius
        }

        // The arguments follow the clockwise order of the array, so bottom-right comes before
        // bottom-left.
        setCornerRadii(topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius)
    }

    fun setCornerRadii(topLeftRadius: Float, topRightRadius: Float, bottomRightRadius: Float, bottomLeftRadius: Float) {
        // Zero and negative inputs are stored as 0f, meaning a square corner.
        cornerRadii[0] = if (topLeftRadius > 0f) topLeftRadius else 0f
        cornerRadii[1] = if (topLeftRadius > 0f) topLeftRadius else 0f

        cornerRadii[2] = if (topRightRadius > 0f) topRightRadius else 0f
        cornerRadii[3] = if (topRightRadius > 0f) topRightRadius else 0f

        cornerRadii[4] = if (bottomRightRadius > 0f) bottomRightRadius else 0f
        cornerRadii[5] = if (bottomRightRadius > 0f) bottomRightRadius else 0f

        cornerRadii[6] = if (bottomLeftRadius > 0f) bottomLeftRadius else 0f
        cornerRadii[7] = if (bottomLeftRadius > 0f) bottomLeftRadius else 0f

        invalidate()
    }

    /**
     * The path is reset and rebuilt on every draw so size and scroll changes are picked up. The
     * clip is applied before super.onDraw so that drawing stays inside the rounded rectangle.
     */
    public override fun onDraw(canvas: Canvas) {
        val scrollX = scrollX
        val scrollY = scrollY
        clipPath.reset()

        val left = 0f
        // The top and bottom edges follow scrollY, so the clip rectangle tracks the current scroll
        // offset.
        val top = scrollY.toFloat()
        val right = (scrollX + width).toFloat()
        val bottom = (scrollY + height).toFloat()

        // 设置圆角矩形范围
        clipRect.set(left, top, right, bottom)
        clipPath.addRoundRect(clipRect, cornerRadii, Path.Direction.CW)

        // 应用剪切路径
        canvas.clipPath(clipPath)

        super.onDraw(canvas)
    }

    /**
     * A non-positive radius sets all four corners to 0f.
     */
    fun setRoundRadius(radius: Float) {
        setCornerRadii(
            if (radius > 0) radius else 0f,
            if (radius > 0) radius else 0f,
            if (radius > 0) radius else 0f,
            if (radius > 0) radius else 0f
        )
    }

}
