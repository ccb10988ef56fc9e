/*
 * Shows an address string with an optional tag chip over at most two lines, placing the tag after
 * the text when both fit on one line and on the second line otherwise. Callers set the fields
 * through the setters and then call applyTextStyle. That call pushes sizes and colors to the child
 * views, puts the full text in the first-line view and posts layoutLines, so the split runs once
 * that view has a layout. layoutLines reads the first-line layout, copies any wrapped remainder
 * into the second-line view and picks which tag view to show. setTagStyle then fills that tag
 * view, using default colors for fields that are null.
 */
package com.sdk.address.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil
import com.sdk.address.R
import com.sdk.address.util.setDrawableColor
import com.sdk.address.util.setStrokeColor
import com.sdk.address.util.setTextColorHex
import com.sdk.poibase.PoiBaseBamaiLog
import com.sdk.poibase.model.poi.AddressAttribute

/**
 * 地址标签+地址展示控件
 * 地址按照规则进行分行展示：
 * 1，文字只有一行且和标签在第一行放得下的，标签跟在文字后面
 * 2，否则标签放在第二行，文字超过一行时剩余文字在第二行展示
 *
 *
 * 标签支持的属性：
 * tagContent：标签文字
 * tagTextSize：标签文字大小
 * tagTextColor：标签文字颜色
 * tagBgColor：标签背景颜色
 * tagStrokeWidth：标签描边宽度
 * tagStrokeColor：标签描边颜色
 *
 *
 * 文字支持的属性：
 * content：文字内容
 * contentTextSize：文字大小
 * contentTextColor：文字颜色
 * textAttributes：文字着色信息
 */
class EnglishTextView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Each entry gives a color plus a location and length, as character offsets into content; they
     * are only applied to the text copied into the second-line view.
     */
    private var textAttributes: List<AddressAttribute>? = null// 地址文字着色信息

    private var content: SpannableString? = null//文字内容

    private var tagTextColor: String? = null// 标签文字颜色
    private var tagBgColor: String? = null// 标签背景色
    private var tagStrokeColor: String? = null// 标签描边颜色
    private var tagStrokeWidth: Int = 0// 标签描边宽度
    private var showTag: Boolean = false// 是否展示标签

    /**
     * Sizes are read as pixels, matching the COMPLEX_UNIT_PX unit that applyTextStyle uses.
     */
    private var contentTextColor: Int = resources.getColor(R.color.poi_one_address_text_normal)// 文字颜色
    private var contentTextSize: Float = resources.getDimension(R.dimen.poi_one_address_text_middle)// 文字大小
    private var tagContent: String? = ""// 标签文字内容
    private var tagTextSize: Float = resources.getDimension(R.dimen.poi_one_address_text_tag)// 标签文字大小
    /**
     * Measures tag width for the fit checks in layoutLines; its text size is only set in
     * applyTextStyle, so measurements before that call use the paint's default size.
     */
    private val textPaint = TextPaint(TextPaint.ANTI_ALIAS_FLAG)// 统计标签内容的绘制区域

    /**
     * 布局区域：
     * 两行共用标签
     */
    private var oneLineView: TextView// 第一行展示的文字区域
    private var twoLineView: TextView// 文字截断后，第二行展示的文字区域
    private var oneTagView: TextView// 标签在第一行
    private var twoTagView: TextView// 标签在第二行

    /**
     * Inflates the layout into this view; the four child views must exist under these IDs because
     * the fields are non-null.
     */
    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_english_text, this, true)

        oneLineView = findViewById(R.id.tv_one_line)
        twoLineView = findViewById(R.id.tv_two_line)
        oneTagView = findViewById(R.id.tv_one_tag)
        twoTagView = findViewById(R.id.tv_two_tag)
    }

    /**
     * 1，文字只有一行且能和标签放在同一行，标签放在文字后面
     * 2，否则标签放在第二行，文字超过一行时剩余文字在第二行展示
     */
    private fun layoutLines(englishTextView: EnglishTextView) {
        // With no layout there are no line counts or widths to read, so visibility is left as it
        // was.
        if (englishTextView.oneLineView.layout == null) {
            return
        }
        val lineCount = englishTextView.oneLineView.lineCount
        // Wrapped case: the second line is capped at measuredWidth minus the tag text width minus
        // 8dp, e.g. 600 − 90 − 24 (8dp at density 3) = 486 px.
        if (lineCount > 1) {// 文字超过一行
            // 文字第二行上标签有额外的8dp
            englishTextView.twoLineView.maxWidth = englishTextView.measuredWidth - englishTextView.textPaint.measureText(englishTextView.tagContent ?: "").toInt() - CommonPoiSelectUtil.dip2px(englishTextView.context, 8f)
            // 对第二行的文字进行着色处理
            val lineStartIndex = englishTextView.oneLineView.layout.getLineStart(1)
            // lineStartIndex is the offset of the first character on line two; the second view
            // gets everything from there to the end of content, not only line two.
            val attributes = englishTextView.textAttributes
            if (attributes != null) {
                // Only the characters are copied, so spans already in content are dropped and
                // colors come from textAttributes alone.
                val secondAddressStr = SpannableString(englishTextView.content?.let { it.subSequence(lineStartIndex, it.length).toString() })
                for (attribute in attributes) {
                    // Attributes ending before line two are skipped, and the others are shifted by
                    // lineStartIndex with the start clamped to 0. Example: lineStartIndex 10,
                    // location 6, length 8 gives a span from 0 to 4. An invalid color or
                    // out-of-range span throws; it is logged and that attribute skipped.
                    if (!TextUtils.isEmpty(attribute.color) && lineStartIndex <= (attribute.location + attribute.length)) {// 标签数据有可能会错误
                        try {
                            secondAddressStr.setSpan(
                                ForegroundColorSpan(Color.parseColor(attribute.color)),
                                if ((attribute.location - lineStartIndex) >= 0) attribute.location - lineStartIndex else 0,
                                attribute.location - lineStartIndex + attribute.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        } catch (e: Exception) {
                            PoiBaseBamaiLog.logError("PoiSelectAddressAdapter", "address.extend_info.displayName_attribute color Error, color: " + attribute.color)
                        }
                    }
                }
                englishTextView.twoLineView.text = secondAddressStr
            } else {
                // 文字着色信息为空
                englishTextView.twoLineView.text = englishTextView.content?.let { it.subSequence(lineStartIndex, it.length).toString() }// 直接绘制
            }
            englishTextView.twoLineView.visibility = VISIBLE

            // 标签换行展示
            englishTextView.oneTagView.visibility = GONE
            // oneTagView is hidden first; twoTagView then shows only if showTag is true.
            englishTextView.setTagStyle(englishTextView.twoTagView)

            // 右侧留出4dp
            englishTextView.twoLineView.setPadding(0, 0, CommonPoiSelectUtil.dip2px(englishTextView.context, 4f), 0)
        } else {// 文字就一行
            // One-line case: the tag fits when line width + tag width + 8dp ≤ measuredWidth, e.g.
            // 400 + 90 + 24 = 514 ≤ 600. With showTag false it counts as fitting, and setTagStyle
            // then hides oneTagView.
            if (englishTextView.oneLineView.layout.getLineWidth(0) + englishTextView.textPaint.measureText(englishTextView.tagContent ?: "").toInt() + CommonPoiSelectUtil.dip2px(englishTextView.context, 8f) <= englishTextView.measuredWidth
                || !englishTextView.showTag) {// 能展示在一行 || 不展示标签的情况，算在一行放得下
                englishTextView.twoLineView.visibility = GONE

                // 第一行放标签
                englishTextView.setTagStyle(englishTextView.oneTagView)
                englishTextView.twoTagView.visibility = GONE
                // 右侧留出4dp
                englishTextView.oneLineView.setPadding(0, 0, CommonPoiSelectUtil.dip2px(englishTextView.context, 4f), 0)
            } else {// 不能展示在一行
                englishTextView.oneTagView.visibility = GONE

                // 第二行放标签
                englishTextView.setTagStyle(englishTextView.twoTagView)
                englishTextView.twoLineView.maxWidth = 0
                // INVISIBLE still takes up layout space, unlike GONE, so the empty second row
                // keeps its height for the tag placed there.
                englishTextView.twoLineView.visibility = INVISIBLE// 第二行放文字，但是是占位用的，因为要把标签放在第二行

                // Clears the 4dp padding a previous wrapped layout may have set.
                englishTextView.twoLineView.setPadding(0, 0, 0, 0)
            }
        }
    }

    /**
     * The tag view's background must be a GradientDrawable or the cast throws. Stroke color falls
     * back from tagStrokeColor (at tagStrokeWidth) to tagBgColor at width 0, then to the default
     * color at width 0. A null tagContent keeps the view's previous text.
     */
    private fun setTagStyle(tagView: TextView) {
        if (!showTag) {
            tagView.visibility = GONE
            return
        }
        val tagGd = tagView.background as GradientDrawable
        tagBgColor?.let {
            setDrawableColor(tagGd, it)
        } ?: setDrawableColor(tagGd, "#3cbca3")

        tagStrokeColor?.let {
            setStrokeColor(tagGd, tagStrokeWidth, it)
        } ?: tagBgColor?.let {
            setStrokeColor(tagGd, 0, it)
        } ?: setStrokeColor(tagGd, 0, "#3cbca3")

        tagTextColor?.let {
            setTextColorHex(tagView, it)
        } ?: setTextColorHex(tagView, "#FFFFFF")

        tagContent?.let {
            tagView.text = it
        }
        tagView.background = tagGd
        tagView.visibility = VISIBLE
    }

    /**
     * The setters only store values, so this call must follow them for anything to change on
     * screen. It may be called again to re-run the layout.
     */
    fun applyTextStyle() {
        textPaint.textSize = tagTextSize

        oneLineView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize)
        twoLineView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize)

        oneTagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTextSize)
        twoTagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTextSize)

        oneLineView.setTextColor(contentTextColor)
        twoLineView.setTextColor(contentTextColor)

        oneLineView.text = content
        // Posting defers layoutLines until after the new text has been laid out, so lineCount and
        // getLineWidth reflect it.
        oneLineView.post { layoutLines(this@EnglishTextView) }
    }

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

    fun setTagContent(tagContent: String?) {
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

    /**
     * Offsets must refer to the string later passed to setContent, because layoutLines slices
     * content with them.
     */
    fun setTextAttribute(textAttributes: List<AddressAttribute>?) {
        this.textAttributes = textAttributes
    }
}
