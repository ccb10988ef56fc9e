/*
 * Wraps a feed card in a vertical, horizontally centred LinearLayout that can clip its children to
 * the shape of a nine-patch background. applyBackgroundStyle sets the background and, when masking
 * is on, turns the same resource into a NinePatch mask. onSizeChanged keeps the draw bounds equal
 * to the view size, and dispatchDraw then fills, draws the children and masks them in an offscreen
 * layer. setCardConfig chooses between the style-driven spacing and background and
 * default-constructed spacing, depending on the card data.
 */
package com.didi.casper.core.business.view

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.NinePatch
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

import com.didi.casper.core.base.util.isNull
import com.didi.casper.core.business.model.CACardTrackModel
import com.didi.casper.core.business.model.CACasperCardModel
import com.didi.casper.core.business.model.CAFeedCardStyleModel
import com.didi.casper.core.business.model.CardMarginParams
import com.didi.casper.core.business.model.CardPaddingParams

class CAFeedCardWrapperView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Set only when masking is enabled and the resource decodes to a bitmap; dispatchDraw masks
     * only while this is non-null.
     */
    var ninePatch: NinePatch? = null
    var maskEnabled = false

    private val maskPaint = Paint().apply { isAntiAlias = true }
    private val fillPaint = Paint().apply { isAntiAlias = true }
    /**
     * Local whole-view rectangle, used both for the fill and as the nine-patch target.
     */
    private var bounds = Rect()

    // 卡片数据
    var cardData : CACasperCardModel? = null
    // 卡片索引
    var index: Int = 0
    // 曝光埋点
    var trackModel : CACardTrackModel? = null
    var show = false
    // 卡片 id
    var cardId : String = ""

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
    }

    fun applyBackgroundStyle(
        @DrawableRes backgroundRes: Int = -1,
        enabled: Boolean = false,
        @ColorInt fillColorInt: Int = Color.TRANSPARENT
    ) {
        maskEnabled = enabled
        // For -1, maskEnabled still changes, but the background, the nine-patch and the fill
        // colour keep their earlier values.
        if (backgroundRes == -1) return

        setBackgroundResource(backgroundRes)
        if (maskEnabled) {
            //创建NinePatch
            val bitmap = BitmapFactory.decodeResource(resources, backgroundRes)
            bitmap?.let {
                // The chunk carries the stretch regions, so the mask scales the same way as the
                // background.
                ninePatch = NinePatch(bitmap, bitmap.ninePatchChunk, "CornerConstraintLayout")
            }
            // DST_IN keeps the layer's pixels only where the nine-patch is non-transparent.
            maskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        }
        fillPaint.color = fillColorInt
    }

    /**
     * Existing MarginLayoutParams are reused, or MATCH_PARENT by WRAP_CONTENT ones are created;
     * left and right become start and end, so they swap in RTL.
     */
    fun applyCardSpacing(margin: CardMarginParams, padding: CardPaddingParams) {
        (layoutParams as? MarginLayoutParams ?: MarginLayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )).apply {
            marginStart = margin.marginLeft
            topMargin = margin.marginTop
            marginEnd = margin.marginRight
            bottomMargin = margin.marginBottom
        }.also { layoutParams = it }
        setPaddingRelative(padding.paddingLeft, padding.paddingTop, padding.paddingRight, padding.paddingBottom)
    }

    override fun dispatchDraw(canvas: Canvas?) {
        if (maskEnabled && !ninePatch.isNull()) {
            // The layer limits DST_IN to this view's own drawing, not to what lies beneath it.
            val layerId = canvas?.saveLayer(RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat()), null)
            // The fill goes down first, so the mask clips it along with the children.
            canvas?.drawRect(bounds, fillPaint)
            super.dispatchDraw(canvas)
            ninePatch?.draw(canvas, bounds, maskPaint)
            canvas?.restoreToCount(layerId ?: 1)
        } else {
            super.dispatchDraw(canvas)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        bounds.left = 0
        bounds.top = 0
        bounds.right = w
        bounds.bottom = h
    }

    fun setCardConfig(cardConfigModel: CAFeedCardStyleModel) {
        // Styling applies only for non-null data whose isThrough() returns false.
        if (cardData != null && cardData?.isThrough() == false) {
                this.applyCardSpacing(cardConfigModel.margin, cardConfigModel.padding)
                // As a colour int, -1 is 0xFFFFFFFF, which is opaque white.
                this.applyBackgroundStyle(cardConfigModel.backgroundRes, cardConfigModel.enabled, -1)
        } else {
            this.applyCardSpacing(CardMarginParams(), CardPaddingParams())
        }
    }
}
