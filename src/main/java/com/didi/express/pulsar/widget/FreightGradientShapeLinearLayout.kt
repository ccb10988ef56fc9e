/*
 * Fills a custom outline behind a LinearLayout's children: a rounded top-left corner, a top edge
 * that ends at the right padding, a rounded turn into a straight slope down to the bottom-right
 * corner, and square bottom corners. updateShader turns the colors from XML or setColors into a
 * solid color or a vertical gradient, updatePath rebuilds the outline from the current size and
 * padding, and onDraw fills it. Both are rebuilt when the size changes, and the path is also
 * rebuilt on every layout.
 */
package com.didi.express.pulsar.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.annotation.ArrayRes

import com.didi.dimina.container.util.ColorUtil
import com.didi.express.pulsar.R
import kotlin.math.hypot
import kotlin.math.min

class FreightGradientShapeLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    private val shapePath = Path()
    private var gradientColors: IntArray = intArrayOf()
    /**
     * Defaults to 8dp in pixels, for example 16f at density 2, and an XML value replaces it in
     * init.
     */
    private var topCornerRadius: Float = resources.displayMetrics.density * 8f

    init {
        // As a ViewGroup, LinearLayout skips onDraw by default, so without this call the shape
        // would never be painted.
        setWillNotDraw(false)
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.FreightGradientShapeLinearLayout,
            defStyle,
            0
        )
        try {
            // A missing attribute yields 0, which leaves gradientColors empty, so onDraw paints
            // nothing.
            val colorsRes = typedArray.getResourceId(R.styleable.FreightGradientShapeLinearLayout_gradientShapeColors, 0)
            if (colorsRes != 0) {
                gradientColors = loadColors(colorsRes)
            }
            setTopCornerRadius(
                typedArray.getDimension(
                    R.styleable.FreightGradientShapeLinearLayout_gradientShapeTopCornerRadius,
                    topCornerRadius
                )
            )
        } finally {
            typedArray.recycle()
        }
    }

    private fun loadColors(@ArrayRes resId: Int): IntArray {
        val typedArray = resources.obtainTypedArray(resId)
        return try {
            IntArray(typedArray.length()) { index ->
                typedArray.getColor(index, Color.TRANSPARENT)
            }
        } finally {
            typedArray.recycle()
        }
    }

    fun setColors(colors: List<String>?, gradientDirection: String?) {
        // A non-empty list is parsed entry by entry, with white as the fallback. Otherwise the
        // second argument is parsed as a single color and used for both stops, which gives a
        // uniform fill.
        if ((colors?.size ?: 0) != 0) {
            gradientColors = colors!!.map { ColorUtil.parse(it, "#ffffff") }.toIntArray()
            updateShader()
        } else {
            gradientColors = intArrayOf(
                ColorUtil.parse(gradientDirection, "#ffffff"),
                ColorUtil.parse(gradientDirection, "#ffffff")
            )
            updateShader()
        }

    }

    fun setTopCornerRadius(radius: Float) {
        // NaN and infinities become 0, and negative values are raised to 0, so -4f stores 0f.
        topCornerRadius = radius.takeIf { it.isFinite() }?.coerceAtLeast(0f) ?: 0f
        updatePath()
    }

    fun getTopCornerRadius(): Float = topCornerRadius

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateShader()
        updatePath()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        updatePath()
    }

    /**
     * Any old shader is cleared first so that a single color is not hidden by a stale gradient.
     * Two or more colors become an evenly spaced top-to-bottom gradient, which needs a positive
     * height and is rebuilt from onSizeChanged.
     */
    private fun updateShader() {
        fillPaint.shader = null
        val colors = gradientColors
        if (colors.isNotEmpty()) {
            if (colors.size == 1) {
                fillPaint.color = colors[0]
            } else if (height > 0) {
                fillPaint.shader = LinearGradient(
                    0f,
                    0f,
                    0f,
                    height.toFloat(),
                    gradientColors,
                    null,
                    Shader.TileMode.CLAMP
                )
            }
        }
        invalidate()
    }

    private fun updatePath() {
        shapePath.reset()
        val width = width
        val height = height
        if (width <= 0 || height <= 0) {
            invalidate()
            return
        }
        val fullWidth = width.toFloat()
        val fullHeight = height.toFloat()
        val leftInset = 0f
        // The top edge ends at the right padding, clamped into 0..width, and the radius is capped
        // at half of the smaller of that edge and the height.
        val rightInset = (fullWidth - paddingRight).coerceIn(leftInset, fullWidth)
        val availableWidth = rightInset - leftInset
        val radiusLimit = min(availableWidth, fullHeight) / 2f
        val radius = min(topCornerRadius, radiusLimit)
        // the right edge slopes from the padded top-right corner down to the bottom-right corner
        val slopeWidth = fullWidth - rightInset
        // Take width 200, height 40, paddingRight 30 and radius 16: rightInset is 170, the slope
        // is 30 wide, the diagonal is 50 and diagonalRadius is 16. The corner curve then ends at
        // (179.6, 12.8) before the line runs to (200, 40). With no right padding the slope becomes
        // vertical.
        val diagonal = hypot(slopeWidth.toDouble(), fullHeight.toDouble()).toFloat()
        val diagonalRadius = min(radius, diagonal / 2f)
        val hasDiagonal = diagonal > 0f && diagonal.isFinite()
        shapePath.apply {
            moveTo(leftInset, radius)
            quadTo(leftInset, 0f, leftInset + radius, 0f)
            lineTo(rightInset - radius, 0f)
            quadTo(
                rightInset,
                0f,
                if (hasDiagonal) rightInset + diagonalRadius * (slopeWidth / diagonal) else rightInset,
                if (hasDiagonal) diagonalRadius * (fullHeight / diagonal) else 0f
            )
            lineTo(fullWidth, fullHeight)
            lineTo(0f, fullHeight)
            close()
        }
        invalidate()
    }

    /**
     * Children are drawn after onDraw returns, so they appear on top of the shape.
     */
    override fun onDraw(canvas: Canvas) {
        if (gradientColors.isNotEmpty()) {
            canvas.drawPath(shapePath, fillPaint)
        }
        super.onDraw(canvas)
    }
}
