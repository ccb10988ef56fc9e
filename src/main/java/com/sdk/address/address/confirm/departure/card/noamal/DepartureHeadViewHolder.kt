/*
 * Fills a two-line head card from the extend_info of an RpcPoi. The top and bottom texts each come
 * from one card-info block, with a span added over each attribute range for its color and its bold
 * setting. The bottom line also opens the station guide URL when it is tapped and records that
 * tap. If the poi or its extend_info is null, nothing is touched, and the views keep whatever text
 * and click action they had before.
 */
package com.sdk.address.address.confirm.departure.card.noamal

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import com.didi.map.element.utils.MapElementCommonUtil
import com.sdk.address.R
import com.sdk.address.util.DepartureConfirmTrack
import com.sdk.address.util.matchColor
import com.sdk.address.util.runSafely
import com.sdk.poibase.model.RpcPoi

class DepartureHeadViewHolder(itemView: View) {
    private val bottomContent: TextView = itemView.findViewById(R.id.tv_search_item_bottom_content)
    private val topContent: TextView = itemView.findViewById(R.id.tv_search_item_top_content)

    /**
     * endFlag is not read anywhere in this method.
     */
    fun setItem(item: RpcPoi?, endFlag: Boolean) {
        if (item?.extend_info != null) {
            item.extend_info?.startBottonCardInfo?.cardTop?.apply {
                // If the content is empty, the top text keeps its previous value.
                if (content.isNullOrEmpty()) return@apply
                val spannable = SpannableString(content)
                val contentAttributes = contentattribute
                // Each range runs from location to location + length, with the end excluded. For
                // example, location 2 and length 3 styles characters 2 to 4. A color span is added
                // only when matchColor accepts the string, so parseColor is only given strings
                // that pass that check.
                runSafely {
                    contentAttributes.forEach { it ->
                        if (it != null && it.color.matchColor()) {
                            val colorSpan = ForegroundColorSpan(
                                Color.parseColor(it.color)
                            )
                            spannable.setSpan(colorSpan, it.location,
                                it.location + it.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                        // Only font_type 1 adds bold. A single attribute can add both a color span
                        // and a bold span over the same range.
                        if (it != null && it.font_type == 1) {
                            //粗体
                            val boldSpan = StyleSpan(Typeface.BOLD)
                            spannable.setSpan(boldSpan, it.location,
                                it.location + it.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                }

                topContent.text = spannable
            }

            item.extend_info?.startBottonCardInfo?.cardBottom?.apply {
                if (content.isNullOrEmpty()) return@apply
                // This line only ever sets the view to visible and never hides it. A poi with
                // empty bottom content therefore leaves the earlier visibility and text in place.
                bottomContent.visibility = View.VISIBLE

                val spannable = SpannableString(content)
                val contentAttributes = contentattribute
                runSafely {
                    contentAttributes.forEach { it ->
                        if (it != null && it.color.matchColor()) {
                            val colorSpan = ForegroundColorSpan(
                                Color.parseColor(it.color)
                            )
                            spannable.setSpan(colorSpan, it.location,
                                it.location + it.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                        if (it != null && it.font_type == 1) {
                            //粗体
                            val boldSpan = StyleSpan(Typeface.BOLD)
                            spannable.setSpan(boldSpan, it.location,
                                it.location + it.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                }

                bottomContent.text = spannable
            }

            val stationGuideInfo = item.extend_info?.stationGuideinfo
            // The old listener is cleared first, so a poi without a guide URL does not keep the
            // click action of the poi shown before it.
            bottomContent.setOnClickListener(null)
            if (stationGuideInfo != null) {
                if (!TextUtils.isEmpty(stationGuideInfo.guideUrl)) {
                    // The click opens the URL from the tapped view and tracks the item captured
                    // when setItem ran.
                    bottomContent.setOnClickListener{
                        MapElementCommonUtil.openUrl(
                            it,
                            stationGuideInfo.guideUrl
                        )
                        DepartureConfirmTrack.trackGuideCardClick(item)
                    }
                }
            }
        }
    }
}
