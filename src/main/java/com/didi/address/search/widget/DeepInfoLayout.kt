/*
 * Fills a horizontal LinearLayout with detail tags for one search result: text and price tags,
 * grouped chain tags, a star bar, a transit label and fast or slow charging views. populateTags
 * clears the children and works out a width budget. It sets the top margin on this view's
 * ConstraintLayout params, then walks the list in order and hands each entry to an add helper by
 * its type. Before adding, each helper measures the new child and this layout with unbounded
 * AT_MOST specs. If lineBreakMode is 0 and the two widths together exceed the budget, the helper
 * reports overflow and populateTags stops, leaving the layout visible. addTextTag does the fit
 * check and then calls applyTagStyle, which styles the TextView and adds it to the given
 * container.
 */
package com.didi.address.search.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.address.R
import com.didi.address.search.applyBorderStyle
import com.didi.address.search.getDp3
import com.didi.address.search.isPositive
import com.didi.hawaii.utils.DisplayUtils
import com.didi.nav.driving.common.util.UiUtils
import com.sdk.poibase.PoiBaseLog
import com.sdk.poibase.model.ContentAndColor
import com.sdk.poibase.model.RpcPoi

class DeepInfoLayout : LinearLayout {
    /**
     * Cache of ids to findViewById results; getOrPut treats a stored null as absent, so ids that
     * were not found are looked up again on the next call.
     */
    private val views = mutableMapOf<Int, View?>()
    private val priceBuilder = SpannableStringBuilder()
    /**
     * Corner radius for tag backgrounds. It is public and read when each tag is built, so a change
     * takes effect on the next populateTags.
     */
    var mTagCorner = getDp3(context)
    /**
     * Takes 78dp in pixels. When the route is not walking, it is subtracted from the width budget;
     * it is also the right margin of text tags with lineBreakMode 1.
     */
    var mInDepthInfoRightMargin = UiUtils.dpToPx(context, 78f)

    companion object {
        // Position of a tag inside a chain group, which decides the rounded corners in
        // applyTagStyle; DEFAULT_TYPE rounds all four.
        const val LEFT = "left"
        const val MIDDLE = "middle"
        const val RIGHT = "right"
        const val DEFAULT_TYPE = "default"
        const val TAG = "DeepInfoLayout"
    }

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    @Suppress("UNUSED")
    fun clearViews() {
        views.clear()
    }

    private fun findCachedView(id: Int): View? {
        // Only the first lookup per id searches the hierarchy. Later calls return the stored view
        // until clearViews runs.
        return views.getOrPut(id) {
            findViewById(id)
        }
    }

    /**
     * Builds one rounded container holding every item of data.items as adjacent text tags. It
     * returns true when the group does not fit, which tells populateTags to stop adding tags.
     */
    private fun addChainTags(
        data: ContentAndColor,
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
        remainingWidth: Int
    ): Boolean {
        val tags = data.items
        // With no items nothing is added and false is returned, so populateTags moves on to the
        // next entry.
        if (null == tags || tags.isEmpty()) {
            return false
        }
        val layout = LayoutInflater.from(context).inflate(R.layout.address_search_car_parking, null, false) as LinearLayout
        var bg: GradientDrawable? = null
        //背景色
        val backgroundColor: String?
        val gradient = !TextUtils.isEmpty(data.backgroundColorLeft)

        if (!TextUtils.isEmpty(data.backgroundColor)) {
            bg = if (gradient) {
                GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(
                        Color.parseColor(data.backgroundColorLeft),
                        Color.parseColor(data.backgroundColor))
                )
            } else {
                GradientDrawable()
            }

            // Set to null for gradients so the later setColor does not replace the gradient with a
            // solid fill.
            backgroundColor = if (!gradient) {
                data.backgroundColor
            } else {
                null
            }

        } else {
            // Without backgroundColor the drawable stays unfilled, even if backgroundColorLeft is
            // present.
            bg = GradientDrawable()
            backgroundColor = null
        }

        bg.cornerRadius = mTagCorner
        //有border的情况下，border的粗细以及颜色
        try {
            if (isPositive(data.borderWidth) && !TextUtils.isEmpty(data.borderColor)) {
                bg.setStroke(DisplayUtils.dip2px(context, data.borderWidth), Color.parseColor(data.borderColor))
            }
            if (!TextUtils.isEmpty(backgroundColor)) {
                bg.setColor(Color.parseColor(backgroundColor))
            }
        } catch (e: Exception) {
            PoiBaseLog.debug(TAG, "Exception:$e")
        }
        layout.background = bg

        // With 3 items the types are left, middle, right; with 2, left and right. A single item
        // gets LEFT, because index 0 is matched first, so only its left corners are rounded.
        val sz = tags.size
        for ((index, tag) in tags.withIndex()) {
            val type = when (index) {
                0 -> LEFT
                sz - 1 -> RIGHT
                else -> MIDDLE
            }
            // The result is ignored. An item that fails its own fit check returns before
            // applyTagStyle and is simply missing from the group.
            addTextTag(layout, tag, widthMeasureSpec, heightMeasureSpec, remainingWidth, false, type)
        }
        layout.measure(widthMeasureSpec, heightMeasureSpec)
        // measuredWidth of this layout reflects the tags already added, so the check compares the
        // budget with existing width plus this group.
        measure(widthMeasureSpec, heightMeasureSpec)
        if (data.lineBreakMode == 0) {
            if (remainingWidth < measuredWidth + layout.measuredWidth) {
                return true
            }
        }

        // Added with WRAP_CONTENT width and a 4dp right margin.
        val params = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        // Leaves a 4dp gap after the group before the next tag.
        params.rightMargin = DisplayUtils.dip2px(context, 4f)
        layout.layoutParams = params
        addView(layout)
        return false
    }

    /**
     * 根据 data 设置 item
     * @param isSingleTag 是否是单个 tag
     * @param type tag 的类型 [right, middle, left, default]
     */
    private fun applyTagStyle(
        container: ViewGroup,
        data: ContentAndColor,
        view: TextView, isSingleTag: Boolean, type: String
    ) {
        // Same background rules as addChainTags: a gradient when both colors are set, and a solid
        // color only when backgroundColorLeft is empty.
        val gradient = !TextUtils.isEmpty(data.backgroundColorLeft)
        var bg: GradientDrawable
        val backgroundColor =
            if (!TextUtils.isEmpty(data.backgroundColor)) {
                bg =
                    if (gradient) {
                        GradientDrawable(
                            GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(
                                Color.parseColor(data.backgroundColorLeft),
                                Color.parseColor(data.backgroundColor))
                        )
                    } else {
                        GradientDrawable()
                    }
                if (!gradient)
                    data.backgroundColor
                else
                    null
            } else {
                bg = GradientDrawable()
                null
            }
        // Every tag has a fixed height of 15dp and wraps its width.
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            DisplayUtils.dip2px(context, 15f)
        )

        // A standalone tag is fully rounded. It gets a 4dp right gap when it draws a
        // positive-width colored border, otherwise 6dp.
        if (isSingleTag) {
            bg.cornerRadius = mTagCorner
            if (isPositive(data.borderWidth) && !TextUtils.isEmpty(data.borderColor)) {
                lp.setMargins(0, 0, DisplayUtils.dip2px(context, 4f), 0)
            } else {
                lp.setMargins(0, 0, DisplayUtils.dip2px(context, 6f), 0)
            }
        } else {

            val radius = mTagCorner

            // cornerRadii holds x/y pairs for top-left, top-right, bottom-right and bottom-left.
            // RIGHT rounds only the right pair and LEFT only the left pair. Grouped tags get no
            // margin, so neighbours touch and the group reads as one pill.
            val borderRadius = when (type) {
                RIGHT -> {
                    floatArrayOf(0f, 0f, radius, radius, radius, radius, 0f, 0f)
                }
                LEFT -> {
                    floatArrayOf(radius, radius, 0f, 0f, 0f, 0f, radius, radius)
                }
                MIDDLE -> {
                    floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
                }
                else -> {
                    floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
                }
            }

            bg.cornerRadii = borderRadius
        }
        // Border width and color, the solid color (null for gradients), minWidth, the TextView and
        // the drawable all go to the shared helper.
        applyBorderStyle(
            context,
            data.borderWidth,
            data.borderColor,
            backgroundColor,
            data.minWidth, view, bg
        )

        // lineBreakMode 1 truncates to one line with an ellipsis and replaces the right margin set
        // above with mInDepthInfoRightMargin.
        if (data.lineBreakMode == 1) {
            view.ellipsize = TextUtils.TruncateAt.END
            view.setSingleLine()
            lp.rightMargin = mInDepthInfoRightMargin
        }

        lp.gravity = Gravity.CENTER_VERTICAL
        view.layoutParams = lp
        // Padding is horizontal only; zero or negative padding values give no padding.
        val padding = if (isPositive(data.padding)) {
            DisplayUtils.dip2px(context, data.padding)
        } else {
            0
        }
        view.setPadding(padding, 0, padding, 0)

        container.addView(view)
    }

    /**
     * 星级评分
     */
    private fun addStarBar(data: ContentAndColor) {
        // content is parsed as a float rating. The bar is added without a width check, so it is
        // added even when it overflows.
        val bar = StarBar(context)
        bar.setStar(data.content.toFloat())
        addView(bar)
    }

    /**
     * 公交换乘标签
     */
    private fun addTransitTag(
        data: ContentAndColor,
        widthMeasureSpec: Int, heightMeasureSpec: Int, remainingWidth: Int
    ): Boolean {
        // Builds a transit label with an underline view. It returns true on overflow, like the
        // other add helpers.
        val layout = LayoutInflater.from(context).inflate(R.layout.address_search_transit, null, false) as RelativeLayout
        val textView = layout.findViewById<TextView>(R.id.transit_name)
        val underLine = layout.findViewById<View>(R.id.under_line)
        textView.text = data.content

        try {
            if (!TextUtils.isEmpty(data.contentColor)) {
                textView.setTextColor(Color.parseColor(data.contentColor))
            }
        } catch (e: Exception) {
            PoiBaseLog.debug(TAG, "contentColor is unValid... ${data.contentColor}")
        }

        // The colors below change the GradientDrawable that comes from the inflated layout's text
        // background.
        val bg = textView.background
        val gradientDrawable: GradientDrawable = bg as GradientDrawable
        try {
            if (!TextUtils.isEmpty(data.backgroundColor)) {
                gradientDrawable.setColor(Color.parseColor(data.backgroundColor))
            }
        } catch (e: Exception) {
            PoiBaseLog.debug(TAG, "backgroundColor is unValid... ${data.backgroundColor}")
        }

        try {
            if (!TextUtils.isEmpty(data.borderColor)) {
                // The border is always 1 pixel wide, whatever the data says.
                val borWidth = 1
                gradientDrawable.setStroke(borWidth, Color.parseColor(data.borderColor))
            }
        } catch (e: Exception) {
            PoiBaseLog.debug(TAG, "borderColor is unValid... ${data.borderColor}")
        }

        try {
            if (!TextUtils.isEmpty(data.underLineColor)) {
                val bd = underLine.background
                (bd as GradientDrawable).setColor(Color.parseColor(data.underLineColor))
            }
        } catch (e: Exception) {
            PoiBaseLog.debug(TAG, "underLineColor is unValid... ${data.underLineColor}")
        }

        // The same fit rule as text tags: only lineBreakMode 0 can reject the label.
        layout.measure(widthMeasureSpec, heightMeasureSpec)
        measure(widthMeasureSpec, heightMeasureSpec)
        if (data.lineBreakMode == 0) {
            if (remainingWidth < measuredWidth + layout.measuredWidth) {
                return true
            }
        }
        // The layout was inflated without a parent, so it has no params until addView creates
        // default LinearLayout ones; reading them before this line would fail the cast.
        addView(layout)
        val params = layout.layoutParams as LayoutParams
        params.rightMargin = DisplayUtils.dip2px(context, 4f)
        layout.layoutParams = params
        return false
    }

    /**
     * 纯文本标签 或者 通过 type 指定的组合标签
     * @param isSingleTag 是否是单个 tag
     * @param type tag 的类型 [right, middle, left, default]
     */
    private fun addTextTag(
        container: ViewGroup,
        data: ContentAndColor,
        widthMeasureSpec: Int, heightMeasureSpec: Int, remainingWidth: Int,
        isSingleTag: Boolean = true, type: String = DEFAULT_TYPE
    ): Boolean {
        // Inflated without a parent; the params are assigned later in applyTagStyle.
        val tv = LayoutInflater.from(context).inflate(R.layout.address_saerch_indepth_info_view, null) as TextView
        //人均消费,显示 价格单位比较特殊
        val psString: CharSequence = if (data.type == "average") {
            // priceBuilder is shared between calls, so its text and spans are reset before each
            // price is built.
            priceBuilder.clear()
            priceBuilder.clearSpans()
            // For content "45" the builder becomes "¥45". The sign spans 0..1 at 9dp and the
            // digits span 1..3 (end = 2 + 1) at 12dp; dip2px turns both sizes into pixels.
            priceBuilder.append('\u00a5')
            priceBuilder.setSpan(
                AbsoluteSizeSpan(DisplayUtils.dip2px(context, 9f)), 0, 1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            val ps = data.content
            val end = ps.length + 1
            priceBuilder.append(ps)
            priceBuilder.setSpan(AbsoluteSizeSpan(DisplayUtils.dip2px(context, 12f)), 1, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            priceBuilder
        } else {
            data.content
        }
        tv.text = psString
        try {
            if (!TextUtils.isEmpty(data.contentColor)) {
                tv.setTextColor(Color.parseColor(data.contentColor))
            }
        } catch (e: Exception) {
            PoiBaseLog.debug(TAG, "Exception:$e")
        }

        // On overflow with lineBreakMode 0 this returns true before styling, so the TextView is
        // never added to the container.
        tv.measure(widthMeasureSpec, heightMeasureSpec)
        measure(widthMeasureSpec, heightMeasureSpec)
        //内容过长，换行了的，不显示换行内容
        if (data.lineBreakMode == 0) {
            if (remainingWidth < measuredWidth + tv.measuredWidth) {
                return true
            }
        }
        applyTagStyle(container, data, tv, isSingleTag, type)
        return false
    }

    fun populateTags(
        data: RpcPoi,
        isWalkingRoute: Boolean,
        list: List<ContentAndColor>?,
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
        remainingWidth: Int,
        isExtraPoi: Boolean = false
    ) {
        // Only the children are removed; the id cache in views keeps its entries.
        this.removeAllViews()
        // For a walking route the budget is measureLine minus the remainingWidth argument,
        // otherwise measureLine minus mInDepthInfoRightMargin. With measureLine 1000 and a 234px
        // margin, the budget is 766.
        val measureLine = widthMeasureSpec - heightMeasureSpec
        val remainingWidths = if (isWalkingRoute) {
            measureLine - remainingWidth
        } else {
            measureLine - mInDepthInfoRightMargin
        }
        // 2^30-1 is the largest size a MeasureSpec holds. This lets children report their natural
        // width; the fit checks use remainingWidths instead.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(
            (1 shl 30) - 1,
            View.MeasureSpec.AT_MOST
        )
        val heightSpec = View.MeasureSpec.makeMeasureSpec(
            (1 shl 30) - 1,
            View.MeasureSpec.AT_MOST
        )
        // An empty or null list hides the view after the old tags were already removed.
        if (null == list || list.isEmpty()) {
            this.visibility = View.GONE
            return
        }
        // The cast assumes this view's parent is a ConstraintLayout.
        val lp = layoutParams as ConstraintLayout.LayoutParams
        //没有地址的情况下，topMargin需要减小
        val addressEmpty = data.base_info?.address.isNullOrEmpty()
        val districtEmpty = data.extend_info?.business_district.isNullOrEmpty()
        // The top margin shrinks to 4.5dp when both the address and the business district are
        // empty, and is 20dp otherwise.
        if (addressEmpty && districtEmpty) {
            lp.topMargin = DisplayUtils.dip2px(context, 4.5f)
        } else {
            lp.topMargin = DisplayUtils.dip2px(context, 20f)
        }

        if (isExtraPoi) {
            // Extra POIs always use 2dp, overriding the choice above.
            lp.topMargin = DisplayUtils.dip2px(context, 2f)
        }

        layoutParams = lp
        // The loop variable shadows the RpcPoi parameter. Types not listed below are skipped.
        for (data in list) {
            val type = data.type
            when (type) {
                "text" -> {
                    if (addTextTag(this, data, widthSpec, heightSpec, remainingWidths)) {
                        this.visibility = View.VISIBLE
                        return
                    }
                }
                "chain_tag" -> {
                    if (addChainTags(data, widthSpec, heightSpec, remainingWidths)) {
                        this.visibility = View.VISIBLE
                        return
                    }
                }
                "star" -> {
                    addStarBar(data)
                }
                "transit" -> {
                    if (addTransitTag(data, widthSpec, heightSpec, remainingWidths)) {
                        this.visibility = View.VISIBLE
                        return
                    }
                }
                "fast" -> {
                    val chargingStationView = ChargingStationView(context)
                    chargingStationView.setStyleByType(ChargingStationView.TYPE_FAST)
                    data.content?.let {
                        chargingStationView.setText(it)
                    }
                    if (!data.contentColor.isNullOrEmpty()) {
                        chargingStationView.setTextColor(Color.parseColor(data.contentColor))
                    }
                    chargingStationView.measure(widthSpec, heightSpec)
                    this.measure(widthSpec, heightSpec)
                    if (remainingWidths < chargingStationView.measuredWidth + measuredWidth) {
                        // break leaves the loop and reaches the final VISIBLE line, which matches
                        // the early returns of the other branches.
                        break
                    }
                    this.addView(chargingStationView)
                }
                "slow" -> {
                    val chargingStationView = ChargingStationView(context)
                    chargingStationView.setStyleByType(ChargingStationView.TYPE_SLOW)
                    data.content?.let {
                        chargingStationView.setText(it)
                    }
                    if (!data.contentColor.isNullOrEmpty()) {
                        chargingStationView.setTextColor(Color.parseColor(data.contentColor))
                    }
                    chargingStationView.measure(widthSpec, heightSpec)
                    this.measure(widthSpec, heightSpec)
                    if (remainingWidths < chargingStationView.measuredWidth + measuredWidth) {
                        break
                    }
                    this.addView(chargingStationView)
                }

                "average" -> {
                    if (addTextTag(this, data, widthSpec, heightSpec, remainingWidths)) {
                        this.visibility = View.VISIBLE
                        return
                    }
                }

            }
        }
        // Reached when every entry fitted or a charging view overflowed; either way the tags added
        // so far stay shown.
        this.visibility = View.VISIBLE
    }
}
