/*
 * Binds one departure-point row in a RecyclerView from a PoiAddress wrapping an RpcPoi. The icon
 * comes from the POI's remote start icon URL through Glide, or from a default drawable. The name
 * and description label are then drawn in one of two ways: in a single EnglishTextView that
 * renders both name and tag, or in a separate name TextView and a label TextView. The chosen path
 * depends on the language and dark-navigation flags. In either path, the selection flag picks the
 * row background and name colour, and the separate-view path limits the name's width after layout
 * so the label fits.
 */
package com.sdk.address.address.confirm.departure.card.noamal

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
import com.sdk.address.R
import com.sdk.address.address.confirm.search.card.PoiAddress
import com.sdk.address.util.PoiSelectUtils
import com.sdk.address.util.setDrawableColor
import com.sdk.address.util.setStrokeColor
import com.sdk.address.util.setTextColorHex
import com.sdk.address.widget.EnglishTextView
import com.sdk.poibase.model.ContentAndColor
import com.sdk.poibase.model.RpcPoi

class DepartureItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.departure_guide_card_address_item, parent, false)) {
    private val iconView: ImageView = itemView.findViewById(R.id.departure_card_item_icon_view)
    private val nameView: TextView = itemView.findViewById(R.id.departure_card_item_name_view)
    private val labelView: TextView = itemView.findViewById(R.id.departure_card_item_label_view)
    private val englishView: EnglishTextView = itemView.findViewById(R.id.departure_card_item_english_view)
    private val layout: LinearLayout = itemView.findViewById(R.id.departure_card_item_layout)

    /**
     * Returns without changing any view when poiAddress or its rpcPoi is null, so the views keep
     * whatever they last showed.
     */
    fun bindPoi(isDarkNavi: Boolean, poiAddress: PoiAddress?, language: String?) {
        if (poiAddress == null) {
            return
        }
        val poi: RpcPoi = poiAddress.rpcPoi ?: return
        val iconUrl = poi.extend_info?.startDescIcon
        // A null or empty URL uses the default drawable directly. Glide falls back to the same
        // drawable on a load error, and it is bound to the application context rather than the
        // view's host.
        if (TextUtils.isEmpty(iconUrl)) {
            iconView.setImageResource(R.drawable.departure_icon_normal_poi)
        } else {
            Glide.with(itemView.context.applicationContext)
                    .load(iconUrl)
                    .error(R.drawable.departure_icon_normal_poi).dontAnimate().into(iconView)
        }
        // The combined EnglishTextView path is used only when language is exactly "en-US" or
        // isDarkNavi is true. Any other language, including null, uses the separate name and label
        // views.
        if (TextUtils.equals(language, "en-US") || isDarkNavi) {
            englishView.visibility = View.VISIBLE
            nameView.visibility = View.GONE
            labelView.visibility = View.GONE
            englishView.setContentTextSize(itemView.resources.getDimensionPixelOffset(R.dimen.poi_one_address_text_normal).toFloat())
            englishView.setContentTextColor(Color.parseColor("#000000"))
            val tempPoiName = poi.base_info.displayname
            if (tempPoiName != null) {
                englishView.setContent(SpannableString(tempPoiName))
            }
            // Every tag attribute comes from descLabel. The border width is truncated by toInt, so
            // 1.8 becomes 1.
            if (poi.extend_info?.descLabel != null) {
                englishView.setShowTag(true)
                englishView.setTagContent(poi.extend_info!!.descLabel!!.content)
                englishView.setTagTextSize(itemView.resources.getDimensionPixelSize(R.dimen.poi_one_address_text_tag).toFloat())
                englishView.setTagTextColor(poi.extend_info!!.descLabel!!.contentColor)
                englishView.setTagStrokeColor(poi.extend_info!!.descLabel!!.borderColor)
                englishView.setTagStrokeWidth(poi.extend_info!!.descLabel!!.borderWidth.toInt())
                englishView.setTagBgColor(poi.extend_info!!.descLabel!!.backgroundColor)
            } else {
                englishView.setShowTag(false)
            }
            // Selected rows get the selected background and the #219E81 content colour. All others
            // get the normal background and black.
            if (poiAddress.isSelected) {
                layout.setBackgroundResource(R.drawable.departure_point_guidecard_subpoi_item_selected_bg)
                englishView.setContentTextColor(Color.parseColor("#219E81"))
            } else {
                layout.setBackgroundResource(R.drawable.departure_guide_card_item_bg)
                englishView.setContentTextColor(Color.parseColor("#000000"))
            }
            // Runs after all content, tag and colour setters above.
            englishView.applyTextStyle()
        } else {
            englishView.visibility = View.GONE
            nameView.visibility = View.VISIBLE
            val tempPoiName = poi.base_info.displayname
            if (tempPoiName != null) {
                nameView.text = tempPoiName
            }
            val descLabelInfo: ContentAndColor? = poi.extend_info?.descLabel
            // When there is no descLabel, the label is hidden, and adjustNameMaxWidth then returns
            // early and leaves the name width unchanged.
            if (descLabelInfo != null) {
                labelView.visibility = View.VISIBLE
                labelView.text = descLabelInfo.content
                setTextColorHex(labelView, descLabelInfo.contentColor)
                // Requires the label's layout background to be a GradientDrawable, or the cast
                // throws. The drawable is recoloured in place and then set back on the view.
                val gd = labelView.background as GradientDrawable
                setDrawableColor(gd, descLabelInfo.backgroundColor)
                setStrokeColor(gd, descLabelInfo.borderWidth.toInt(), descLabelInfo.borderColor)
                labelView.background = gd
            } else {
                labelView.visibility = View.GONE
            }
            if (poiAddress.isSelected) {
                layout.setBackgroundResource(R.drawable.departure_point_guidecard_subpoi_item_selected_bg)
                nameView.setTextColor(Color.parseColor("#219E81"))
            } else {
                layout.setBackgroundResource(R.drawable.departure_guide_card_item_bg)
                nameView.setTextColor(Color.parseColor("#000000"))
            }
            // Posted so it runs after the row has been laid out and layout.width holds a measured
            // value.
            nameView.post(Runnable { DepartureItemViewHolder.adjustNameMaxWidth(this@DepartureItemViewHolder, poi) })
        }
    }

    /**
     * Only edits the existing LinearLayout params, so the margin shows on the next layout pass.
     * Fractions are truncated, so 12.7f becomes 12.
     */
    fun setBottomMargin(bottomMargin: Float) {
        val params = layout.layoutParams as LinearLayout.LayoutParams
        params.bottomMargin = bottomMargin.toInt()
    }

    /**
     * Listener is attached to the inner row layout, not to itemView. Passing null clears it.
     */
    fun setLayoutClickListener(clickListener: View.OnClickListener?) {
        layout.setOnClickListener(clickListener);
    }

    companion object {
        // Leaves room for the visible label so the name does not push it out of the row.
        private fun adjustNameMaxWidth(holder: DepartureItemViewHolder, poi: RpcPoi) {
            // Name max width = row width − measured label text width − 56dp. For example, with a
            // 1000px row, a 150px label and density 3 (56dp = 168px), the result is 682px. A
            // measuring exception is swallowed, and the previous max width stays.
            val layoutWith = holder.layout.width
            val marginWith = PoiSelectUtils.dpToPx(holder.itemView.context, 56f)
            val labelInfo = poi.extend_info?.descLabel
            if (labelInfo == null) {
                return;
            }
            if (holder.labelView.visibility == View.VISIBLE) {
                try {
                    val offset = holder.labelView.paint.measureText(labelInfo.content).toInt()
                    holder.nameView.maxWidth = layoutWith - offset - marginWith
                } catch (ignored: Exception) {
                }
            }
        }
    }
}
