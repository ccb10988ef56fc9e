/*
 * Inflates a map marker bubble and fills it from MinibusAddressMarkerData: a left sign icon, a
 * title shown either as truncated text or as an image, and a summary line whose substrings can be
 * colored and bolded. The child views are looked up once in init, and bindData sets their content,
 * visibility and widths. bindData then measures the content container at its natural size and
 * sizes the shadow views 16 px wider than it, so the shadow surrounds the content. A separate,
 * lazily built id-to-view map backs findCachedView and is emptied by clearViewCache.
 */
package com.didi.map.element.draw.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import com.didi.map.element.draw.R
import com.didi.map.element.draw.model.MinibusAddressMarkerData
import com.didi.map.element.utils.MapElementCommonUtil
import com.didi.sdk.map.language.LocaleCodeHolder
import com.sdk.poibase.L
import com.sdk.poibase.model.poi.AddressAttribute

/**
 * 拼车气泡marker
 */
class MinibusBubbleMarkerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Stays null until the first findCachedView call, so clearViewCache before then does nothing.
     */
    private var viewCache: HashMap<Int, View?>? = null

    private lateinit var shadowContainer: RelativeLayout
    private lateinit var shadowIv: ImageView
    private lateinit var contentContainer: ConstraintLayout
    private lateinit var leftIconIv: ImageView
    private lateinit var titleTv: TextView
    private lateinit var titleIv: ImageView
    private lateinit var summaryTv: TextView
    private lateinit var summaryArrowIv: ImageView

    /**
     * Inflating with this as root makes the layout's views children of this RelativeLayout; the
     * lateinit fields are only assigned here, which bindData relies on.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.minibus_bubble_layout, this)
        shadowContainer = findViewById(R.id.minibus_bubble_shadow_container)
        shadowIv = findViewById(R.id.minibus_bubble_shadow_iv)
        contentContainer = findViewById(R.id.minibus_bubble_content_container)
        leftIconIv = findViewById(R.id.minibus_bubble_left_icon_iv)
        titleTv = findViewById(R.id.minibus_bubble_title_tv)
        titleIv = findViewById(R.id.minibus_bubble_title_iv)
        summaryTv = findViewById(R.id.minibus_bubble_summary_tv)
        summaryArrowIv = findViewById(R.id.iv_minibus_bubble_summary_arrow)
    }


    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * On a miss the view is looked up with findViewById and the result stored. A stored null reads
     * the same as a missing key, so an id not found is looked up again on every call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![id]
        if (view == null) {
            view = this.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    fun bindData(data: MinibusAddressMarkerData) {
        // A sign code of -1 means no icon: the view is hidden but keeps a 7dp width as spacing.
        // Any other value is used as a drawable resource id and gets a 17dp width.
        if (data.getSignCode() == -1) {
            leftIconIv.setVisibility(INVISIBLE)
            val layoutParams = leftIconIv.getLayoutParams()
            layoutParams.width = MapElementCommonUtil.dpToPx(context, 7f)
            leftIconIv.setLayoutParams(layoutParams)
        } else {
            leftIconIv.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    data.getSignCode(),
                    null
                )
            )
            leftIconIv.setVisibility(VISIBLE)
            val layoutParams = leftIconIv.getLayoutParams()
            layoutParams.width = MapElementCommonUtil.dpToPx(context, 17f)
            leftIconIv.setLayoutParams(layoutParams)
        }

        // With no title text, the text view is made INVISIBLE, so it keeps its layout space. A
        // positive titleResIdValue then shows an image title together with the summary arrow.
        if (TextUtils.isEmpty(data.getTitleText())) {
            titleTv.setVisibility(INVISIBLE)
            if (data.getTitleResIdValue() > 0) {
                summaryArrowIv.setVisibility(VISIBLE)
                titleIv.setVisibility(VISIBLE)
                // 外部可以传入透传的资源
                titleIv.setImageResource(data.getTitleResIdValue())
            } else {
                summaryArrowIv.setVisibility(GONE)
                titleIv.setVisibility(INVISIBLE)
            }
        } else {
            // The summary arrow only accompanies an image title, so it is hidden whenever a text
            // title is shown.
            summaryArrowIv.setVisibility(GONE)

            val isCurrentLanguageIsEn = LocaleCodeHolder.getInstance().currentLang.equals("en-US")
            // The limit is 23 characters for en-US and 10 otherwise. For example, a 15-character
            // title outside en-US becomes its first 10 characters plus "...", while in en-US it is
            // shown whole.
            val titleMaxLength = if (isCurrentLanguageIsEn) 23 else 10
            val ellipsize = if (data.getTitleText().length > titleMaxLength) "..." else ""
            val titleLength = Math.min(data.getTitleText().length, titleMaxLength)
            titleTv.text = data.getTitleText().substring(0, titleLength) + ellipsize
            titleTv.setVisibility(VISIBLE)

            // setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to
            // its intrinsic size first. The unselected branch clears the drawables so a rebound
            // view does not keep an old arrow.
            if (data.isSelected) {
                val rightDrawable: Drawable? = ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.icon_minibus_bubble_right_arrow, null
                )

                rightDrawable?.setBounds(
                    0, 0,
                    rightDrawable.intrinsicWidth,
                    rightDrawable.intrinsicHeight
                )
                titleTv.setCompoundDrawables(
                    null, null,
                    rightDrawable, null
                )
            } else {
                titleTv.setCompoundDrawables(null, null, null, null)
            }
        }

        // When the summary is empty, the title image is pushed down by 9dp, rounded to pixels. At
        // density 2 this is 9*2+0.5 = 18.5, truncated to 18 px. The margin is only changed if the
        // params are MarginLayoutParams.
        var params = titleIv.layoutParams
        var paramsFixed: ViewGroup.MarginLayoutParams? = null
        if (params is ViewGroup.MarginLayoutParams) {
            paramsFixed = params
        }
        if (paramsFixed != null) {
            paramsFixed.topMargin =
                if (TextUtils.isEmpty(data.getSummaryText())) ((9 * context.resources.displayMetrics.density + 0.5f).toInt()) else 0
        }
        // An empty summary also hides the summary arrow, overriding the image-title branch that
        // showed it.
        if (TextUtils.isEmpty(data.getSummaryText())) {
            summaryTv.visibility = GONE
            summaryArrowIv.visibility = GONE
        } else {
            var displayText = data.getSummaryText()
            // The summary is capped at 30 characters for en-US and 13 otherwise, with "..."
            // appended after the cut.
            var maxSubSummaryLength =
                if (LocaleCodeHolder.getInstance().currentLang.equals("en-US")) 30 else 13
            if (displayText.length > maxSubSummaryLength) {
                displayText =
                    displayText.substring(0, maxSubSummaryLength) + "..."
            }
            val attributes: List<AddressAttribute>? = data.getAttributes()
            // Without attributes, the whole summary is drawn in the data's title color.
            if (attributes == null || attributes.isEmpty()) { // 无高亮属性
                summaryTv.text = displayText
                summaryTv.setTextColor(data.getTitleColor())
            } else { // 有文字高亮属性
                val summaryText = SpannableString(displayText)
                for (addressAttribute in attributes) {
                    if (addressAttribute == null) {
                        continue
                    }
                    val color = addressAttribute.color
                    // Each attribute's range is checked against the displayed text, which may
                    // already be truncated and includes any "...". For example, 13 characters plus
                    // "..." give length 16: location 10 with length 6 ends at 16 and is applied,
                    // while location 12 with length 6 is skipped.
                    if (!TextUtils.isEmpty(color) &&
                        addressAttribute.location + addressAttribute.length <= summaryText.length
                    ) {
                        // Color.parseColor throws on an unparseable color. The catch logs the
                        // error and skips only this attribute, so the others still apply.
                        try {
                            val textColorSpan = ForegroundColorSpan(
                                Color.parseColor(color)
                            )
                            summaryText.setSpan(
                                textColorSpan,
                                addressAttribute.location,
                                addressAttribute.location + addressAttribute.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            // A font_type of 1 adds bold over the same range as the color span.
                            if (addressAttribute.font_type == 1) {
                                val styleSpan = StyleSpan(
                                    Typeface.BOLD
                                )
                                summaryText.setSpan(
                                    styleSpan,
                                    addressAttribute.location,
                                    addressAttribute.location + addressAttribute.length,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                        } catch (e: Exception) {
                            L.print(TAG, "show() summary color Error, color: $color", e)
                        }
                    }
                }
                summaryTv.text = summaryText
            }
            summaryTv.visibility = VISIBLE
        }
        // UNSPECIFIED specs yield the content's natural size, independent of any parent
        // constraint. This gives a size even before the bubble is laid out, which the shadow
        // sizing below needs.
        contentContainer.measure(
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        val width = contentContainer.getMeasuredWidth()
        val height = contentContainer.getMeasuredHeight()
        // The shadow container grows by 16 px in both width and height.
        params = shadowContainer.getLayoutParams()
        if (params != null) {
            params.width = width + 16
        }
        if (params != null) {
            params.height = height + 16
        }
        shadowContainer.setLayoutParams(params)
        // The shadow image matches the container's extra width but keeps WRAP_CONTENT height, so
        // its height comes from its own image.
        params = shadowIv.getLayoutParams()
        if (params != null) {
            params.width = width + 16
        }
        if (params != null) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        shadowIv.setLayoutParams(params)
    }

    companion object {
        const val TAG = "MinibusBubbleMarkerView"
    }
}
