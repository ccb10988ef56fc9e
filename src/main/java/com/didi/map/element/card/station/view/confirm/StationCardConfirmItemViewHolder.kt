/*
 * Binds one station address row in a RecyclerView: an icon, the name, an optional label chip, and
 * selected or gray coloring. If the current language is en-US or isShowEnglish is true, the data
 * goes to EnglishTextView through its setters, followed by updateLayout, and the method returns
 * early. Otherwise nameTv and labelTv are filled, and after layout nameTv's max width is narrowed
 * to leave room for a visible label. If data or its rpcPoi is null, nothing is bound and the views
 * keep their previous state.
 */
package com.didi.map.element.card.station.view.confirm

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.didi.map.element.draw.R
import com.didi.map.element.utils.MapElementCommonUtil
import com.didi.sdk.map.language.LocaleCodeHolder
import com.sdk.address.util.setDrawableColor
import com.sdk.address.util.setStrokeColor
import com.sdk.address.util.setTextColorHex
import com.sdk.poibase.model.ContentAndColor

class StationCardConfirmItemViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.map_station_card_confirm_view_guidecard_address_item,
            parent,
            false
        )
    ) {
    private val iconIv: ImageView = itemView.findViewById(R.id.departure_station_card_item_icon_view)
    private val nameTv: TextView = itemView.findViewById(R.id.search_item_name)
    private val labelTv: TextView = itemView.findViewById(R.id.search_item_label)
    private val englishTextView: EnglishTextView = itemView.findViewById(R.id.en_tv)
    /**
     * This is captured once from the inflated layout and restored when a row has no visible label,
     * so a width narrowed for an earlier item does not carry over when the holder is reused.
     */
    private val defaultNameMaxWidth: Int = nameTv.maxWidth

    private val itemLayout: LinearLayout = itemView.findViewById(R.id.search_item_layout)

     fun bindItem(data: StationItemData?, isShowEnglish: Boolean?) {

        data?.rpcPoi?.let {
            iconIv.visibility = View.VISIBLE
            val url = data.rpcPoi?.extend_info?.startDescIcon
            // An empty URL clears any pending Glide request first, so an earlier load for this
            // reused holder cannot replace the default icon.
            if (TextUtils.isEmpty(url)) {
                Glide.with(itemView.context.applicationContext).clear(iconIv)
                iconIv.setImageResource(R.drawable.departure_station_icon_normal_poi)
            } else {
                Glide.with(itemView.context.applicationContext)
                    .load(url)
                    .error(R.drawable.departure_station_icon_normal_poi)
                    .dontAnimate()
                    .into(iconIv)
            }
            // Either condition selects the English layout; the plain name views are hidden.
            if (TextUtils.equals("en-US", LocaleCodeHolder.getInstance().currentLang) || isShowEnglish == true) {
                englishTextView.visibility = View.VISIBLE
                nameTv.visibility = View.GONE
                labelTv.visibility = View.GONE
                // The size is read in pixels, matching the COMPLEX_UNIT_PX that EnglishTextView
                // applies.
                englishTextView.setContentTextSize(
                    itemView.resources.getDimensionPixelOffset(R.dimen.map_station__address_text_normal)
                        .toFloat()
                )
                // This is a provisional color; the selection block below always overwrites it.
                englishTextView.setContentTextColor(Color.parseColor("#000000"))

                it.base_info.displayname?.let { englishTextView.setContent(SpannableString(it)) }
                if (it.extend_info?.descLabel != null) {
                    englishTextView.setShowTag(true)
                    englishTextView.setTagContent(it.extend_info.descLabel.content)
                    englishTextView.setTagTextSize(
                        itemView.resources.getDimensionPixelSize(R.dimen.map_station_address_text_tag)
                            .toFloat()
                    )
                    englishTextView.setTagTextColor(it.extend_info.descLabel.contentColor)
                    englishTextView.setTagStrokeColor(it.extend_info.descLabel.borderColor)
                    val borderWidth = it.extend_info.descLabel.borderWidth.toInt()
                    // The border width is truncated to an int and floored at 1, e.g. 0.5 becomes 1
                    // and 2.7 becomes 2.
                    englishTextView.setTagStrokeWidth(if (borderWidth >= 1) borderWidth else 1)
                    englishTextView.setTagBgColor(it.extend_info.descLabel.backgroundColor)
                } else {
                    englishTextView.setShowTag(false)
                }
                // A selected row gets the selected background and accent text. Otherwise a gray
                // point gets the light gray color and any other row gets black.
                if (data.isSelected) {
                    itemLayout.setBackgroundResource(R.drawable.map_station_guidecard_subpoi_item_selected_bg)
                    englishTextView.setContentTextColor(Color.parseColor("#219E81"))
                } else {
                    itemLayout.setBackgroundResource(R.drawable.map_station_guide_card_item_bg)
                    if (it.isGrayPoint()) {
                        englishTextView.setContentTextColor(Color.parseColor("#FFCCCCCC"))
                    } else {
                        englishTextView.setContentTextColor(Color.parseColor("#000000"))
                    }
                }
                // This must follow every setter, because the setters only store values. The return
                // skips the plain-name path below.
                englishTextView.updateLayout()
                return
            } else {
              englishTextView.visibility = View.GONE
              // labelTv's visibility is decided by the descLabel check below.
              nameTv.visibility = View.VISIBLE
            }

            // A null displayname leaves nameTv's previous text in place.
            it.base_info.displayname?.let { name -> nameTv.text = name }
            if (it.extend_info?.descLabel != null) {
                labelTv.visibility = View.VISIBLE
                labelTv.text = it.extend_info.descLabel.content
                setTextColorHex(labelTv, it.extend_info.descLabel.contentColor)
                // The background is mutated so recoloring affects only this label's drawable; it
                // must be a GradientDrawable.
                val bg = labelTv.background.mutate() as GradientDrawable
                setDrawableColor(bg, it.extend_info.descLabel.backgroundColor)
                val borderWidth = it.extend_info.descLabel.borderWidth.toInt()
                setStrokeColor(bg, if (borderWidth >= 1) borderWidth else 1, it.extend_info.descLabel.borderColor)
                labelTv.background = bg
            } else {
                labelTv.visibility = View.GONE
            }
            if (data.isSelected) {
                itemLayout.setBackgroundResource(R.drawable.map_station_guidecard_subpoi_item_selected_bg)
                nameTv.setTextColor(Color.parseColor("#219E81"))
            } else {
                itemLayout.setBackgroundResource(R.drawable.map_station_guide_card_item_bg)
                if (it.isGrayPoint()) {
                    nameTv.setTextColor(Color.parseColor("#FFCCCCCC"))
                } else {
                    nameTv.setTextColor(Color.parseColor("#000000"))
                }
            }
            // Posted because itemLayout.width is 0 before layout. The name gets the row width
            // minus the label text width minus 56dp, e.g. 1000 − 150 − 168 (56dp at density 3) =
            // 682px.
            nameTv.post {
                val layoutWidth = itemLayout.width
                val margin =
                    MapElementCommonUtil.dpToPx(
                        itemView.context,
                        56f
                    )
                var tagLabel: ContentAndColor? =
                    null
                // A label counts only when extend_info and descLabel are present and labelTv is
                // visible.
                if (it.extend_info != null) {
                    tagLabel = if (it.extend_info.descLabel != null) {
                        if (labelTv.visibility == View.VISIBLE) {
                            it.extend_info.descLabel
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                }
                if (tagLabel != null) {
                    // If measuring throws, the exception is swallowed and maxWidth keeps its
                    // previous value.
                    try {
                        val tagWidth = labelTv.paint.measureText(tagLabel.content)
                        nameTv.maxWidth = layoutWidth - tagWidth.toInt() - margin
                    } catch (e: Exception) {
                    }
                } else {
                    nameTv.maxWidth = defaultNameMaxWidth
                }
            }
        }
    }

    /**
     * This edits the existing LinearLayout.LayoutParams in place and truncates the value to whole
     * pixels; the cast requires the item layout's parent to be a LinearLayout.
     */
    fun setBottomMargin(dimen: Float) {
        (itemLayout.layoutParams as LinearLayout.LayoutParams).bottomMargin = dimen.toInt()
    }

    /**
     * The click listener goes on the inner item layout, not on itemView.
     */
    fun setOnItemClickListener(listener: View.OnClickListener?) {
        itemLayout.setOnClickListener(listener)
    }
}
