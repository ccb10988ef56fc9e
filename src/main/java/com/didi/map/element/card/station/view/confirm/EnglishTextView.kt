/*
 * Shows a name string with an optional tag chip, and decides after layout which of three
 * arrangements to use: the text fits on one line with the tag beside it, the text wraps and its
 * remainder goes to a second row with the tag, or the text fits on one line but leaves no room for
 * the tag. The setters only store values. updateLayout applies sizes and colors, then picks the
 * arrangement in a posted task that runs once the first-line TextView has a layout. setTagStyle is
 * shared by both tag views and hides the given one when showTag is false.
 */
package com.didi.map.element.card.station.view.confirm

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.didi.map.element.draw.R
import com.didi.map.element.utils.MapElementCommonUtil
import com.sdk.address.util.setDrawableColor
import com.sdk.address.util.setStrokeColor
import com.sdk.address.util.setTextColorHex
import com.sdk.poibase.PoiBaseBamaiLog
import com.sdk.poibase.model.poi.AddressAttribute

class EnglishTextView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {
    /**
     * oneLineTv always receives the full content. twoLineTv receives only the text from the second
     * line onward. oneTagTv is used only when the text and tag fit on one line, and twoTagTv in
     * the other two cases.
     */
    private lateinit var oneLineTv: TextView
    private lateinit var twoLineTv: TextView
    private lateinit var oneTagTv: TextView
    private lateinit var twoTagTv: TextView

    private var content: SpannableString? = null //原始文本
    /**
     * Each attribute's location and length index into the full content. updateLayout shifts them
     * by the second line's start offset to color its copy of the remainder, and only attributes
     * with a non-empty color are applied.
     */
    private var textAttributes //用于给name指定属性
            : List<AddressAttribute>? = null
    private var contentTextColor = 0
    private var contentTextSize = 0f
    private var tagTextColor: String? = null
    private var tagBgColor: String? = null
    private var tagStrokeColor: String? = null
    /**
     * Used only when tagStrokeColor is non-null. Otherwise the stroke is drawn 0 wide in the
     * background color.
     */
    private var tagStrokeWidth = 0
    private var tagContent: String = ""
    private var tagTextSize = 0f
    private var showTag = false
    /**
     * Used only to measure the tag text width. Its size is synced to tagTextSize at the start of
     * updateLayout, before any measuring.
     */
    private val tagPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    /**
     * The layout is inflated with this FrameLayout as parent, so the returned view is this and the
     * four TextViews are its descendants.
     */
    init {
        contentTextColor = resources.getColor(R.color.map_station_address_text_normal)
        contentTextSize = resources.getDimension(R.dimen.map_station_address_text_middle)
        tagTextSize = resources.getDimension(R.dimen.map_station_address_text_tag)
        val view = View.inflate(context, R.layout.mapelement_view_english_text, this)
        oneLineTv = view.findViewById<View>(R.id.tv_one_line) as TextView
        twoLineTv = view.findViewById<View>(R.id.tv_two_line) as TextView
        oneTagTv = view.findViewById<View>(R.id.tv_one_tag) as TextView
        twoTagTv = view.findViewById<View>(R.id.tv_two_tag) as TextView
    }

    /**
     * None of the setters touch the views; call updateLayout after changing any of them.
     */
    fun setContent(content: SpannableString?) {
        this.content = content
    }

    fun setContentTextColor(contentTextColor: Int) {
        this.contentTextColor = contentTextColor
    }

    fun setContentTextSize(contentTextSize: Float) {
        this.contentTextSize = contentTextSize
    }

    fun setShowTag(showTag: Boolean) {
        this.showTag = showTag
    }

    fun setTagBgColor(tagBgColor: String?) {
        this.tagBgColor = tagBgColor
    }

    fun setTagContent(tagContent: String) {
        this.tagContent = tagContent
    }

    fun setTagStrokeColor(tagStrokeColor: String?) {
        this.tagStrokeColor = tagStrokeColor
    }

    fun setTagStrokeWidth(tagStrokeWidth: Int) {
        this.tagStrokeWidth = tagStrokeWidth
    }

    fun setTagTextColor(tagTextColor: String?) {
        this.tagTextColor = tagTextColor
    }

    fun setTagTextSize(tagTextSize: Float) {
        this.tagTextSize = tagTextSize
    }

    fun setTextAttribute(textAttributes: List<AddressAttribute>?) {
        this.textAttributes = textAttributes
    }

    /**
     * Null tagBgColor or tagTextColor leaves the drawable's or text's current color as it is.
     */
    private fun setTagStyle(tagTv: TextView) {
        if (!showTag) {
            tagTv.visibility = GONE
            return
        }
        // mutate() lets color changes apply to this view's background only, not to other views
        // sharing the same drawable state. The cast requires the tag background to be a
        // GradientDrawable.
        val bg = tagTv.background.mutate() as GradientDrawable
        tagBgColor?.let { setDrawableColor(bg, it) }
        val strokeColor = tagStrokeColor
        if (strokeColor != null) {
            setStrokeColor(bg, tagStrokeWidth, strokeColor)
        } else {
            tagBgColor?.let { setStrokeColor(bg, 0, it) }
        }
        tagTextColor?.let { setTextColorHex(tagTv, it) }
        tagTv.text = tagContent
        tagTv.background = bg
        tagTv.visibility = VISIBLE
    }

    /**
     * Sizes are applied in pixels because the defaults come from getDimension, which returns
     * pixels.
     */
    fun updateLayout() {
        tagPaint.textSize = tagTextSize
        oneLineTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize)
        twoLineTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize)
        oneTagTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTextSize)
        twoTagTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTextSize)
        oneLineTv.setTextColor(contentTextColor)
        twoLineTv.setTextColor(contentTextColor)
        oneLineTv.text = content
        // Posting defers the decision until oneLineTv is laid out and measuredWidth is known. If
        // there is still no layout, the views keep whatever state they had.
        oneLineTv.post {
            if (oneLineTv.layout == null) {
                return@post
            }
            // The text wraps. The second row's width is capped at this view's width minus the tag
            // text width minus 8dp, e.g. 1000 − 120 − 24 (8dp at density 3) = 856px.
            if (oneLineTv.lineCount > 1) {
                twoLineTv.maxWidth =
                    measuredWidth - tagPaint.measureText(tagContent)
                        .toInt() - MapElementCommonUtil.dpToPx(context, 8f)
                // This is the character offset where the second line begins; everything from there
                // to the end is copied into twoLineTv.
                val lineStart = oneLineTv.layout.getLineStart(1)
                val tempIndexAttrs = textAttributes
                if (tempIndexAttrs != null) {
                    val str = content?.let { it.subSequence(lineStart, it.length).toString() }
                    val ssSnippet = SpannableString(str)
                    for (attr in tempIndexAttrs) {
                        if (!TextUtils.isEmpty(attr.color)) {
                            // Attributes ending before lineStart are skipped, and the span start
                            // is clamped to 0. For example, lineStart 20, location 15, length 10
                            // gives a span of 0..5 in the snippet.
                            if (lineStart <= attr.location + attr.length) {
                                try {
                                    ssSnippet.setSpan(
                                        ForegroundColorSpan(Color.parseColor(attr.color)),
                                        Math.max(attr.location - lineStart, 0),
                                        attr.location - lineStart + attr.length,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                } catch (e: Exception) {
                                    // A bad color string or an out-of-range span lands here; only
                                    // that attribute is skipped.
                                    PoiBaseBamaiLog.log(
                                        "PoiSelectAddressAdapter",
                                        "address.extend_info." + "displayName_attribute color Error, color: " + attr.color
                                    )
                                }
                            }
                        }
                    }
                    twoLineTv.text = ssSnippet
                } else {
                    twoLineTv.text =
                        content?.let { it.subSequence(lineStart, it.length).toString() }
                }
                twoLineTv.visibility = VISIBLE
                oneTagTv.visibility = GONE
                setTagStyle(twoTagTv)
                // The tag moves to the second row, with 4dp end padding between the remainder and
                // the tag.
                twoLineTv.setPadding(0, 0, MapElementCommonUtil.dpToPx(context, 4f), 0)
            } else if (oneLineTv.layout.getLineWidth(0) + tagPaint.measureText(
                    tagContent
                ).toInt() + MapElementCommonUtil.dpToPx(context, 8f) > measuredWidth && showTag
            ) {
                // The text fits on one line but the line plus the tag plus 8dp is too wide, e.g.
                // 900 + 120 + 24 > 1000, so the tag goes to twoTagTv. twoLineTv stays INVISIBLE
                // with max width 0, so it shows no text.
                oneTagTv.visibility = GONE
                setTagStyle(twoTagTv)
                twoLineTv.maxWidth = 0
                twoLineTv.visibility = INVISIBLE
                twoLineTv.setPadding(0, 0, 0, 0)
            } else {
                // The text and tag fit on one line; the tag sits beside it and both second-row
                // views are removed.
                twoLineTv.visibility = GONE
                setTagStyle(oneTagTv)
                twoTagTv.visibility = GONE
                oneLineTv.setPadding(0, 0, MapElementCommonUtil.dpToPx(context, 4f), 0)
            }
        }
    }
}
