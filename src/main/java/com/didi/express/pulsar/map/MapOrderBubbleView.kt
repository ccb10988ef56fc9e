/*
 * A map order bubble built from an inflated layout: setMapInfo reads an OrderMapBubbleBean and
 * shows, hides and colors the title, main title and sub-title rows, falling back to fixed hex
 * colors wherever a style value is missing. Images for the bubble arrive separately as bitmaps
 * through the set*Image and set*Arrow methods, which show their view for a bitmap and hide it for
 * null. The view keeps no fields of its own; every method finds its children by id on each call,
 * so the setters can run in any order once a constructor has inflated the layout.
 */
package com.didi.express.pulsar.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.didi.dimina.container.util.ColorUtil
import com.didi.dimina.container.util.DMUiUtil
import com.didi.express.pulsar.R
import com.didi.express.pulsar.map.drawable.FreightGradientDrawable
import com.didi.express.pulsar.widget.BraceStyledTextView
import com.didi.express.pulsar.widget.FreightGradientShapeLinearLayout

/**
 * The layout is inflated directly into this ConstraintLayout, so in setMapInfo a plain background
 * assignment styles the whole bubble rather than one child.
 */
class MapOrderBubbleView : ConstraintLayout {

    companion object {

        /** Builds a bubble bean filled with sample data. */
        fun createSampleBean(): OrderMapBubbleBean {
            // Only the title and sub-title fields are filled here; mainTitle, mainTitleStyle and
            // leftImageStyle are left unset.
            return OrderMapBubbleBean().apply {
                bubbleTitle = "雨天路滑 请耐心等待"
                subTitle = "距离发货地{2.8}公里{11}分钟"
                titleStyle = OrderMapBubbleBean.TitleStyleDTO().apply {
                    iconUrl =
                        "https://img2.huashi6.com/images/resource/thumbnail/2023/07/23/193722_24254930385.jpg?imageMogr2/quality/100/interlace/1/thumbnail/2000x%3E"
                    bgColor = "#EAEAFF"
                    color = "#5B5B99"
                }
                subTitleStyle = OrderMapBubbleBean.SubTitleStyleDTO().apply {
                    color = "#1FB25B"
                    bgColor = "#44ff0000"
                    highColor = "#444487"
                    arrowUrl =
                        "https://img2.huashi6.com/images/resource/thumbnail/2023/07/23/193722_24254930385.jpg?imageMogr2/quality/100/interlace/1/thumbnail/2000x%3E"
                }
            }
        }
    }

    /**
     * Each constructor calls initView, so the child views exist before any setter looks them up by
     * id.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        initView()
    }


    /**
     * Inflates with attachToRoot true, which makes the layout's views children of this view; on
     * Android versions below P the title and sub-title are then set bold while keeping their
     * current typeface family.
     */
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.freight_customer_order_map_view, this, true)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            findViewById<TextView>(R.id.iv_freight_customer_map_title)?.run {
                setTypeface(typeface, Typeface.BOLD)
            }
            findViewById<BraceStyledTextView>(R.id.iv_freight_customer_map_sub_title)?.run {
                setTypeface(typeface, Typeface.BOLD)
            }
        }
    }

    /** Background color for the sub-title strip: the main title style's if a main title is set, else the title style's. */
    fun resolveTitleText(bubbleBean: OrderMapBubbleBean?) =
        if (!bubbleBean?.mainTitle.isNullOrEmpty()) bubbleBean?.mainTitleStyle?.bgColor
            ?: bubbleBean?.titleStyle?.bgColor
        else bubbleBean?.titleStyle?.bgColor

    /**
     * A null bitmap hides the whole left-image container and leaves the label and image as they
     * were; with a bitmap and a null leftImageStyle, the label is not touched but the image is
     * resized to the defaults and shown.
     */
    fun setLeftImage(bitmap: Bitmap?, leftImageStyle: OrderMapBubbleBean.LeftImageStyle?) {
        if (bitmap != null) {
            leftImageStyle?.run {
                findViewById<TextView>(R.id.tv_freight_customer_map_left_img).apply {
                    text = descTitle ?: ""
                    // The label collapses when descTitle is null or empty, so its background only
                    // shows behind real text.
                    visibility = if (descTitle.isNullOrEmpty()) GONE else VISIBLE
                    // The radius is cornerRadius treated as dp, passed through dp2px, and
                    // converted to Float for cornerRadii.
                    val radius = DMUiUtil.dp2px(cornerRadius * 1f) * 1f
                    background = GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        setColor(ColorUtil.parse("#77000000", "#ff000000"))
                        // cornerRadii holds x/y pairs in the order top-left, top-right,
                        // bottom-right, bottom-left, so the four zeros keep the top corners square
                        // and only the bottom corners are rounded.
                        cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, radius, radius, radius, radius)
                    }
                }
            }
            findViewById<ImageView>(R.id.iv_freight_customer_map_left_img).run {
                (this.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    // The image falls back to 43 by 36 dp when no size comes from leftImageStyle.
                    width = DMUiUtil.dp2px((leftImageStyle?.width ?: 43) * 1f)
                    height = DMUiUtil.dp2px((leftImageStyle?.height ?: 36) * 1f)
                    // Reassigning layoutParams requests a new layout; changing width and height in
                    // place alone would not. If the params are not ConstraintLayout.LayoutParams,
                    // the size is left unchanged.
                    this@run.layoutParams = this
                }
                setImageBitmap(bitmap)
            }
            findViewById<View>(R.id.parent_freight_customer_map_left_img).visibility = VISIBLE
        } else {
            findViewById<View>(R.id.parent_freight_customer_map_left_img).visibility = GONE
        }
    }

    /**
     * Like the other bitmap setters, null hides the arrow but does not clear the earlier bitmap,
     * so a later call with a bitmap replaces it.
     */
    fun setMainTitleArrow(bitmap: Bitmap?) {
        if (bitmap != null) {
            findViewById<ImageView>(R.id.iv_freight_customer_map_main_arrow).run {
                setImageBitmap(bitmap)
            }
            findViewById<ImageView>(R.id.iv_freight_customer_map_main_arrow).run {
                visibility = View.VISIBLE
            }

        } else {
            findViewById<ImageView>(R.id.iv_freight_customer_map_main_arrow).run {
                visibility = View.GONE
            }
        }
    }

    fun setMapInfo(bubbleBean: OrderMapBubbleBean?) {
        // A null bean changes nothing, so the bubble keeps whatever the previous call rendered.
        if (bubbleBean == null) return
        if (bubbleBean.bubbleTitle.isNullOrEmpty().not()) {
            findViewById<TextView>(R.id.iv_freight_customer_map_title).run {
                text = bubbleBean.bubbleTitle
            }
            findViewById<TextView>(R.id.iv_freight_customer_map_title).run {
                setTextColor(ColorUtil.parse(bubbleBean.titleStyle?.color, "#333333"))
            }
            // The title background is chosen three ways: the "slanted" variant styles only the
            // inner title container with 8 dp top corners (8 × density, e.g. 24 px at density 3);
            // otherwise a non-empty gradientColors list gives this whole view a 10 dp gradient;
            // otherwise this view gets a 10 dp solid fill from bgColor. In the slanted case this
            // view's own background is not set here.
            if ("slanted" == bubbleBean.titleStyle?.variant) {
                (findViewById<FreightGradientShapeLinearLayout>(R.id.ll_container_customer_map_title)).apply {
                    setTopCornerRadius(8 * resources.displayMetrics.density)
                    setColors(
                        bubbleBean.titleStyle?.gradientColors,
                        bubbleBean.titleStyle?.bgColor
                    )
                }
            } else if ((bubbleBean.titleStyle?.gradientColors?.size ?: 0) > 0) {
                // The double-bang assertions hold because the branch is only reached when
                // titleStyle and gradientColors are non-null and the list is not empty; each color
                // is parsed with #ffffff as its fallback.
                val colors = bubbleBean.titleStyle!!.gradientColors!!.map {
                    ColorUtil.parse(it, "#ffffff")
                }
                background = FreightGradientDrawable.create()
                    .setCornerRadiusDp(10f)
                    .setGradientColors(colors.toIntArray())
            } else {
                background = FreightGradientDrawable.createRoundedSolid(
                    10, ColorUtil.parse(bubbleBean.titleStyle?.bgColor, "#ffffff")
                )
            }
            findViewById<LinearLayout>(R.id.ll_freight_customer_map_title).run { visibility = VISIBLE }
        } else {
            findViewById<LinearLayout>(R.id.ll_freight_customer_map_title).run { visibility = GONE }
        }
        // highColor is passed to applyStyledText first, and the base text color is then set on the
        // same view.
        if (!bubbleBean.mainTitle.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.ll_freight_customer_map_main_parent).run {
                visibility = VISIBLE
            }
            findViewById<BraceStyledTextView>(R.id.iv_freight_customer_map_main_title).run {
                applyStyledText(
                    bubbleBean.mainTitle,
                    1f,
                    ColorUtil.parse(bubbleBean.mainTitleStyle?.highColor, "#333333")
                )
            }

            // This is the same view as above, looked up as a TextView to set its base color.
            findViewById<TextView>(R.id.iv_freight_customer_map_main_title).run {
                setTextColor(ColorUtil.parse(bubbleBean.mainTitleStyle?.color, "#333333"))
            }
        } else {
            findViewById<LinearLayout>(R.id.ll_freight_customer_map_main_parent).run {
                visibility = GONE
            }
        }
        // The sub-title follows the same pattern as the main title, using subTitleStyle's
        // highColor and color.
        if (!bubbleBean.subTitle.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.ll_freight_customer_map_sub_parent).run {
                visibility = VISIBLE
            }
            findViewById<BraceStyledTextView>(R.id.iv_freight_customer_map_sub_title).run {
                applyStyledText(
                    bubbleBean.subTitle,
                    1f,
                    ColorUtil.parse(bubbleBean.subTitleStyle?.highColor, "#333333")
                )
            }
            findViewById<TextView>(R.id.iv_freight_customer_map_sub_title).run {
                setTextColor(ColorUtil.parse(bubbleBean.subTitleStyle?.color, "#333333"))
            }
        } else {
            findViewById<LinearLayout>(R.id.ll_freight_customer_map_sub_parent).run {
                visibility = GONE
            }
        }
        // This background is set on every call, even when the sub-title row is hidden. With
        // mainTitle "A", a null mainTitleStyle.bgColor and titleStyle.bgColor "#EAEAFF",
        // resolveTitleText returns "#EAEAFF"; if both are null it falls back to #ffffff.
        findViewById<View>(R.id.view_freight_customer_map_sub_title).run {
            background = FreightGradientDrawable.createRoundedSolid(
                10, ColorUtil.parse(resolveTitleText(bubbleBean), "#ffffff")
            )
        }
    }

    /**
     * This shows or hides the sub-title arrow; like the other setters, null only hides it.
     */
    fun setSubTitleArrow(bitmap: Bitmap?) {
        if (bitmap != null) {
            findViewById<ImageView>(R.id.iv_freight_customer_map_sub_arrow).run {
                setImageBitmap(bitmap)
            }
            findViewById<ImageView>(R.id.iv_freight_customer_map_sub_arrow).run {
                visibility = View.VISIBLE
            }

        } else {
            findViewById<ImageView>(R.id.iv_freight_customer_map_sub_arrow).run {
                visibility = View.GONE
            }
        }
    }

    /**
     * This shows or hides the sub-title icon; like the other setters, null only hides it.
     */
    fun setSubTitleImage(bitmap: Bitmap?) {
        if (bitmap != null) {
            findViewById<ImageView>(R.id.iv_freight_customer_map_sub_icon).run {
                setImageBitmap(bitmap)
            }
            findViewById<ImageView>(R.id.iv_freight_customer_map_sub_icon).run {
                visibility = View.VISIBLE
            }
        } else {
            findViewById<ImageView>(R.id.iv_freight_customer_map_sub_icon).run {
                visibility = View.GONE
            }
        }
    }

    /**
     * This shows or hides the title arrow; like the other setters, null only hides it.
     */
    fun setTitleArrowImage(bitmap: Bitmap?) {
        if (bitmap != null) {
            findViewById<ImageView>(R.id.iv_freight_customer_map_title_arrow).run {
                setImageBitmap(bitmap)
            }
            findViewById<ImageView>(R.id.iv_freight_customer_map_title_arrow).run {
                visibility = View.VISIBLE
            }

        } else {
            findViewById<ImageView>(R.id.iv_freight_customer_map_title_arrow).run {
                visibility = View.GONE
            }
        }
    }

    /**
     * This shows or hides the title icon; like the other setters, null hides it and keeps the old
     * bitmap.
     */
    fun setTitleImage(bitmap: Bitmap?) {
        if (bitmap != null) {
            findViewById<ImageView>(R.id.iv_freight_customer_map_icon).run {
                setImageBitmap(bitmap)
            }
            findViewById<ImageView>(R.id.iv_freight_customer_map_icon).run {
                visibility = View.VISIBLE
            }

        } else {
            findViewById<ImageView>(R.id.iv_freight_customer_map_icon).run {
                visibility = View.GONE
            }
        }
    }
}
