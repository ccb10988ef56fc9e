/*
 * Shows a tips bar, a RelativeLayout that inflates a tip text and an optional right-hand button
 * and fills them from a TipsBarInfo. Construction inflates the layout and looks up the views.
 * setData then sets the line limit from the language, binds the tip text and the button, and sizes
 * the container from clickability and line count. The tracking callback runs only if the view is
 * still visible after binding. Every colour string passes through validColor before
 * Color.parseColor.
 */
package com.sdk.address.address.confirm.search.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil
import com.sdk.address.R
import com.sdk.poibase.model.recsug.TipsBarInfo
import kotlin.math.min

class SearchAddressTopTipView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null
) :
    RelativeLayout(context, attrs) {
    private lateinit var tvTips: TextView
    private lateinit var tipsContainer: ViewGroup
    private lateinit var tvClick: TextView
    /**
     * Given in dp and turned into pixels by dip2px; used for the width of the button's border.
     */
    private val strokeWidth = 0.5f
    /**
     * Given in dp; used for the corner radius of the button's border.
     */
    private val cornerRadius = 8f

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.search_address_top_tips_view, this)
        tvTips = findViewById(R.id.tv_tips)
        tipsContainer = findViewById(R.id.tips_container)
        tvClick = findViewById(R.id.tv_click)
    }

    /**
     * A null button or null content hides the button. Otherwise any non-zero font_type gives
     * fake-bold text, a border is drawn only when borderColor is set, and the padding is always
     * 8dp left and right.
     */
    private fun bindRightButton(rightButton: TipsBarInfo.RightButton?) {
        if (rightButton == null || rightButton.content == null) {
            tvClick.visibility = GONE
        } else {
            tvClick.paint.isFakeBoldText = rightButton.font_type != 0
            rightButton.borderColor?.let {
                val drawable = GradientDrawable()
                drawable.setStroke(CommonPoiSelectUtil.dip2px(context, strokeWidth),
                    Color.parseColor(validColor(it)))
                drawable.cornerRadius = CommonPoiSelectUtil.dip2px(context, cornerRadius).toFloat()
                tvClick.background = drawable
            }

            tvClick.setPadding(CommonPoiSelectUtil.dip2px(context, 8f), 0,
                CommonPoiSelectUtil.dip2px(context, 8f), 0)
            rightButton.content?.let {
                tvClick.text = it
            }
            rightButton.contentColor?.let {
                tvClick.setTextColor(Color.parseColor(validColor(it)))
            }
            tvClick.visibility = VISIBLE
        }
    }

    private fun bindTips(tipsBarInfo: TipsBarInfo) {
        val content = tipsBarInfo.content
        if (content != null) {
            tipsBarInfo.contentColor?.let {
                tvTips.setTextColor(Color.parseColor(validColor(it)))
            }
            val spanText = SpannableString(content)
            val attributes = tipsBarInfo.tips_attribute
            if (attributes != null) {
                for (attribute in attributes) {
                    // Clamps the range to the text. For content of length 10 with location 8 and
                    // length 5, end = min(10, 13) = 10 and start = 8. With location 12, start
                    // becomes 10, which leaves an empty span.
                    val endIndex = min(spanText.length, attribute.location + attribute.length)
                    val startIndex = min(attribute.location, endIndex)
                    spanText.setSpan(ForegroundColorSpan(Color.parseColor(validColor(attribute.color))),
                        startIndex, endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // Only font_type 0 is normal weight; any other value is bold.
                    spanText.setSpan(StyleSpan(if (attribute.font_type == 0) Typeface.NORMAL else Typeface.BOLD),
                        startIndex, endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            tvTips.setText(spanText)
            tipsBarInfo.background_color?.let {
                val drawable = GradientDrawable()
                drawable.setColor(Color.parseColor(validColor(it)))
                drawable.shape = GradientDrawable.RECTANGLE
                // The radii come in x/y pairs for top-left, top-right, bottom-right and
                // bottom-left, so only the top corners are rounded by 10dp.
                drawable.cornerRadii =
                    floatArrayOf(CommonPoiSelectUtil.dip2px(context, 10f).toFloat(),
                        CommonPoiSelectUtil.dip2px(context, 10f).toFloat(),
                        CommonPoiSelectUtil.dip2px(context, 10f).toFloat(),
                        CommonPoiSelectUtil.dip2px(context, 10f).toFloat(),
                        0f, 0f, 0f, 0f)
                @Suppress("DEPRECATION")
                tipsContainer.setBackgroundDrawable(drawable)
            }
            // Only the exact string "1" makes the bar clickable; null or any other value makes it
            // not clickable. setData reads this flag afterwards to pick the heights.
            isClickable = TextUtils.equals("1", tipsBarInfo.clickable)
        } else {
            visibility = GONE
        }
    }

    fun setData(
        tipsBarInfo: TipsBarInfo?,
        lang: String?,
        trackListener: (Boolean) -> Unit,
        listener: OnClickListener? = null
    ) {
        // Only "en-US" allows the tip to wrap to a second line; any other language, null included,
        // gets one line.
        val multiLine = TextUtils.equals(lang, "en-US")
        tvTips.maxLines = if (multiLine) 2 else 1
        if (tipsBarInfo != null) {
            bindTips(tipsBarInfo)
            bindRightButton(tipsBarInfo.right_button)
        } else {
            visibility = GONE
        }
        // The heights are 50dp for clickable bars and 40dp for others, or 57dp in either case once
        // the tip wraps to two lines.
        if (this.isClickable) {
            tvClick.setOnClickListener(listener)
            if (multiLine) {
                // Deferred until tvTips has been laid out, so that lineCount reflects the real
                // wrapping rather than the state before measuring.
                tvTips.post {
                    if (tvTips.lineCount > 1) {
                        tipsContainer.layoutParams.height = CommonPoiSelectUtil.dip2px(context, 57f)
                        tipsContainer.requestLayout()
                    } else {
                        tipsContainer.layoutParams.height = CommonPoiSelectUtil.dip2px(context, 50f)
                        tipsContainer.requestLayout()
                    }
                }
            } else {
                tipsContainer.layoutParams.height = CommonPoiSelectUtil.dip2px(context, 50f)
                tipsContainer.requestLayout()
            }

        } else {
            if (multiLine) {
                tvTips.post {
                    if (tvTips.lineCount > 1) {
                        tipsContainer.layoutParams.height = CommonPoiSelectUtil.dip2px(context, 57f)
                        tipsContainer.requestLayout()
                    } else {
                        tipsContainer.layoutParams.height = CommonPoiSelectUtil.dip2px(context, 40f)
                        tipsContainer.requestLayout()
                    }
                }
            } else {
                tipsContainer.layoutParams.height = CommonPoiSelectUtil.dip2px(context, 40f)
                tipsContainer.requestLayout()
            }
        }
        // Tracking fires only when visible, and receives the clickability that bindTips set.
        if (this.visibility == VISIBLE) {
            trackListener(isClickable)
        }
    }

    /**
     * Accepts only strings that start with "#" and have length 7 or 9 (the "#RRGGBB" or
     * "#AARRGGBB" form); anything else becomes white. For example, "ff0000" lacks the "#" and
     * yields "#ffffff".
     */
    private fun validColor(color: String): String {
        return if (!color.startsWith("#") || color.length != 7 && color.length != 9) {
            "#ffffff"
        } else color

    }

    /**
     * Runs at construction, so the lateinit views are assigned before setData or any binding uses
     * them.
     */
    init {
        initViews()
    }
}
