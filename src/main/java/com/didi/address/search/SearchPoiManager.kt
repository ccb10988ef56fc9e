/*
 * Binds an RpcPoi to search-result views. Display name and address get colored spans, and the
 * first poi tag gets text, color, background, border and minimum width. A line icon is loaded
 * through Glide, and sub POIs are passed to their view. Colors arrive as strings parsed by
 * Color.parseColor. The span loops fall back to plain text when parsing or span placement fails.
 */
package com.didi.address.search

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.didi.address.R
import com.didi.address.search.widget.SearchAddressSubPoiView
import com.didi.hawaii.utils.DisplayUtils
import com.didi.nav.driving.common.util.UiUtils
import com.didi.sdk.util.TextUtil
import com.sdk.poibase.model.RpcPoi


/**
 * 3dp converted to pixels, used as the tag's corner radius.
 */
fun getDp3 (context: Context): Float {
    return UiUtils.dpToPx(context, 3f).toFloat()
}

/**
 * Zero and negative border widths or minimum widths are treated as unset.
 */
fun isPositive (value: Float): Boolean {
    return value > 0
}

/**
 * Returns "" and leaves the view unchanged when base_info is null. Otherwise it returns the plain
 * address, even when spans were applied.
 */
internal fun setAddressText(address: RpcPoi, addressView: TextView): String? {

    val baseInfo = address.base_info ?: return ""

    val attributes = address.extend_info?.address_attribute
    val addressText = baseInfo.address

    if (attributes == null || attributes.isEmpty()) {
        addressView.text = addressText
    } else {
        val builder = SpannableString(addressText)
        // A bad color string or a span past the text's end throws, and the catch shows plain text,
        // dropping all spans. For example, location 3 with length 4 on a 5-character address ends
        // at 7 and falls back.
        try {
            for (i in attributes.indices) {
                val colorSpan = ForegroundColorSpan(Color.parseColor(attributes[i].color))
                val location = attributes[i].location
                // The span covers location up to location+length, exclusive. The exclusive flags
                // stop it from growing when text is inserted at its edges.
                builder.setSpan(colorSpan, location, location + attributes[i].length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            addressView.text = builder
        } catch (ex: Exception) {
            addressView.text = addressText
        }
    }

    return addressText
}

internal fun setDisplayName(address: RpcPoi, titleView: TextView) {

    // When base_info is null nothing is changed, not even the bold style.
    val baseInfo = address.base_info ?: return

    val attributes = address.extend_info?.displayname_attribute
    val displayName = baseInfo.displayname

    // Bold is applied whether or not spans are used.
    titleView.paint.isFakeBoldText = true
    if (attributes == null || attributes.isEmpty()) {
        titleView.text = displayName
    } else {
        val builder = SpannableString(displayName)
        // Same fallback as in setAddressText: any parse or range failure shows the plain display
        // name.
        try {
            for (i in attributes.indices) {
                val colorSpan = ForegroundColorSpan(Color.parseColor(attributes[i].color))
                val location = attributes[i].location
                builder.setSpan(colorSpan, location, location + attributes[i].length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            titleView.text = builder
        } catch (ex: Exception) {
            titleView.text = displayName
        }
    }
}

/**
 * Only the first tag is shown. The view is hidden when the tag list is null or empty or the first
 * tag has no name; a null context leaves the view untouched.
 */
internal fun  setupTag(context: Context?, tagView: TextView, address: RpcPoi) {
    if (context == null) {
        return
    }
    val tags = address.base_info?.poi_tag
    if (tags != null && tags.isNotEmpty()) {
        val tag = tags[0]
        if (tag?.name.isNullOrEmpty()) {
            tagView.visibility = View.GONE
            return
        }
        tagView.text = tag?.name
        // The text color changes only when contentColor is set; otherwise the view keeps its
        // current color.
        if (!TextUtils.isEmpty(tag?.contentColor)) {
            tagView.setTextColor(Color.parseColor(tag?.contentColor))
        }
        tag?.let {
            // Without backgroundColor no drawable is set and the view keeps its existing
            // background. With backgroundColorLeft, a left-to-right gradient from that color to
            // backgroundColor is built, and "" is passed so applyBorderStyle does not replace it
            // with a solid fill.
            if (!TextUtils.isEmpty(it.backgroundColor)) {
                val gradientDrawable: GradientDrawable
                if (!TextUtils.isEmpty(it.backgroundColorLeft)) {
                    gradientDrawable =
                        GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(Color.parseColor(it.backgroundColorLeft), Color.parseColor(it.backgroundColor)))
                    gradientDrawable.cornerRadius = getDp3(context)
                    applyBorderStyle(context, it.borderWidth,it.borderColor, "", it.minWidth, tagView, gradientDrawable);
                } else {
                    // No left color, so a plain drawable gets backgroundColor as a solid fill
                    // inside applyBorderStyle.
                    gradientDrawable = GradientDrawable()
                    gradientDrawable.cornerRadius = getDp3(context)
                    applyBorderStyle(context, it.borderWidth,it.borderColor, it.backgroundColor, it.minWidth, tagView, gradientDrawable);
                }
            }
        }
        tagView.visibility = View.VISIBLE
    } else {
        tagView.visibility = View.GONE
    }
}

/**
 * Adds a stroke only when the width is positive and a color is given, converting the width from dp
 * to pixels. The fill is set only for a non-empty color and the minimum width only when positive.
 * The drawable is assigned as the background whenever context is non-null.
 */
internal fun applyBorderStyle(
    context: Context?,
    borderWidth: Float,
    borderColor: String?,
    backgroundColor: String?,
    minWidth: Float,
    contentView: TextView,
    gradientDrawable: GradientDrawable
) {
    if (context == null) {
        return
    }
    if (isPositive(borderWidth) && !borderColor.isNullOrEmpty()) {
        val strokeWid = DisplayUtils.dip2px(context, borderWidth)
        gradientDrawable.setStroke(strokeWid, Color.parseColor(borderColor))
    }

    if (!backgroundColor.isNullOrEmpty()) {
        gradientDrawable.setColor(Color.parseColor(backgroundColor))
    }

    if (isPositive(minWidth)) {
        contentView.minWidth = DisplayUtils.dip2px(context, minWidth)
    }
    contentView.background = gradientDrawable
}

/**
 * For a non-empty url, shows the view and loads the image with the application context. The
 * default line icon is used while loading and on failure. An empty url hides the view.
 */
internal fun loadLineIcon(context: Context,   url: String?, lineIconView: ImageView) {
    if (!TextUtil.isEmpty(url)) {
        lineIconView.visibility = View.VISIBLE

        Glide.with(context.applicationContext)
            .load(url)
            .placeholder(R.drawable.address_search_line_icon) // placeholder
            .error(R.drawable.address_search_line_icon)       // error
            .into(lineIconView)
    } else {
        lineIconView.visibility = View.GONE
    }
}

/**
 * Passes sub_poi_list to the container as is, including when it is null.
 */
internal  fun bindSubPois(address: RpcPoi, container: SearchAddressSubPoiView) {
    container.setAddresses(address.sub_poi_list)
}
