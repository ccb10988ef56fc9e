/*
 * Draws a grey skeleton of seven result rows as a loading placeholder. Each row is a title block,
 * a subtitle block, a divider and a right-aligned distance block. Row i is shifted down by i times
 * dipToPx(135).
 */
package com.sdk.address.address.confirm.search.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil

class SearchLoadingSpaceView : View {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        paint.color = Color.parseColor("#F6F7F9")
        paint.style = Paint.Style.FILL_AND_STROKE
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        paint.color = Color.parseColor("#F6F7F9")
        paint.style = Paint.Style.FILL_AND_STROKE
    }

    /**
     * Halves the value before converting, so the numbers in onDraw are half-dp units: dipToPx(135)
     * is 67.5 dp.
     */
    private fun dipToPx(dip: Int): Float {
        return CommonPoiSelectUtil.dip2px(context, 0.5f * dip).toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 0..6 is inclusive, so seven rows are drawn. For example, row 2's title block starts at
        // 17.5 + 2 × 67.5 = 152.5 dp.
        for (i in 0..6) {
            //近期地址占位
            canvas.drawRect(0f, dipToPx(35) + i * dipToPx(135),
                    dipToPx(138),
                    dipToPx(35) + i * dipToPx(135) + dipToPx(32), paint)
            canvas.drawRect(0f, dipToPx(78) + i * dipToPx(135),
                    dipToPx(221),
                    dipToPx(78) + i * dipToPx(135) + dipToPx(19), paint)

            //分割线
            canvas.drawRect(0f,
                    dipToPx(135) + i * dipToPx(135),
                    measuredWidth.toFloat(),
                    dipToPx(135) + i * dipToPx(135) + dipToPx(1), paint)

            //距离文本占位
            canvas.drawRect(measuredWidth - dipToPx(50), dipToPx(49) + i * dipToPx(135),
                    measuredWidth.toFloat(),
                    dipToPx(49) + i * dipToPx(135) + dipToPx(35), paint)
        }
    }
}
