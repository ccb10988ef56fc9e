/*
 * LinearLayout that draws a one-pixel bottom divider inset 12 dp from each side. The divider is
 * left out when drawing is turned off or the address type is 2. Every constructor runs initPaint,
 * which also enables onDraw. The setters do not invalidate the view, so their values take effect
 * on the next draw.
 */
package com.sdk.address.waypointV6.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.LinearLayout

import com.sdk.address.R
import com.sdk.address.util.PoiSelectUtils

class WayPointCityAndAddressLinerLayoutV6 : LinearLayout {

    private var addressType = 0

    private lateinit var paint: Paint

    private var drawLine: Boolean = true

    /**
     * Converted to pixels once, when the view is constructed.
     */
    private val padding = PoiSelectUtils.dpToPx(context, 12f)

    constructor(context: Context?) : super(context) {
        initPaint()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initPaint()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initPaint()
    }

    fun initPaint() {
        paint = Paint()
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.strokeWidth = 1.0f
        paint.color = resources.getColor(R.color.way_point_address_item_divide_color)
        // Without this, a LinearLayout that has no background skips onDraw, and the divider would
        // not appear.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 底部分隔线，地址类型为 2 时不画
        if (drawLine && addressType != 2) {
            // The divider is drawn along y = height - 1. For example, with width 360 px and
            // padding 36 px it runs from x 36 to x 324.
            canvas.drawLine(
                padding.toFloat(),
                height - 1.0f,
                width - padding.toFloat(),
                height - 1.0f,
                paint
            )
        }
    }


    fun setAddressType(addressType: Int) {
        this.addressType = addressType
    }

    fun setDrawLine(drawLine: Boolean) {
        this.drawLine = drawLine
    }

}
