/*
 * Binds one function-area row in one of two modes: an English layout through EnglishTextView, or a
 * plain name TextView. English mode is chosen when the app language is en-US or the caller passes
 * en as true. In either mode, the selected flag swaps the row background and the text color. The
 * adapter sets the bottom margin and the click listener on the inner layout, not on the root view.
 */
package com.didi.map.element.card.station.view.functionArea

import android.graphics.Color
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.didi.map.element.card.station.view.confirm.EnglishTextView
import com.didi.map.element.card.station.view.confirm.StationItemData
import com.didi.map.element.draw.R
import com.didi.sdk.map.language.LocaleCodeHolder

class StationCardFunctionAreaItemViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.map_station_card_confirm_view_guidecard_address_item, parent, false
        )
    ) {
    /**
     * Views are looked up once per holder and reused across binds.
     */
    private val nameView:TextView = itemView.findViewById(R.id.search_item_name)
    private val labelView:TextView = itemView.findViewById(R.id.search_item_label)
    private val englishText:EnglishTextView = itemView.findViewById(R.id.en_tv)
    private val itemLayout:LinearLayout = itemView.findViewById(R.id.search_item_layout)

    fun bind(itemData: StationItemData?, en:Boolean?) {
        // Items without a functionArea return early and leave the views as the previous bind left
        // them, since holders are recycled.
        if (itemData?.functionArea == null) {
            return
        }

        if (TextUtils.equals("en-US", LocaleCodeHolder.getInstance().currentLang) || en == true) {
            //en
            englishText.visibility = View.VISIBLE
            nameView.visibility = View.GONE
            labelView.visibility = View.GONE


            englishText.setContentTextSize(itemView.resources.getDimensionPixelOffset(R.dimen.map_station__address_text_normal).toFloat())
            englishText.setContentTextColor(Color.parseColor("#000000"))
            itemData.functionArea?.functionArea?.let { englishText.setContent(SpannableString(it)) }
            englishText.setShowTag(false)

            if (itemData.isSelected) {
                itemLayout.setBackgroundResource(R.drawable.map_station_guidecard_subpoi_item_selected_bg)
                englishText.setContentTextColor(Color.parseColor("#219E81"))
            } else {
                itemLayout.setBackgroundResource(R.drawable.map_station_guide_card_item_bg)
                englishText.setContentTextColor(Color.parseColor("#000000"))
            }
            englishText.updateLayout()
        } else {

            englishText.visibility = View.GONE
            nameView.visibility = View.VISIBLE
            itemData.functionArea?.functionArea?.let { nameView.text = it }
            // The label view is hidden in both modes.
            labelView.visibility = View.GONE

            if (itemData.isSelected) {
                itemLayout.setBackgroundResource(R.drawable.map_station_guidecard_subpoi_item_selected_bg)
                nameView.setTextColor(Color.parseColor("#219E81"))
            } else {
                itemLayout.setBackgroundResource(R.drawable.map_station_guide_card_item_bg)
                nameView.setTextColor(Color.parseColor("#000000"))
            }
        }
    }


    /**
     * Expects the inner layout's params to be LinearLayout.LayoutParams, since the cast throws
     * otherwise. The margin is changed in place without requesting a new layout.
     */
    fun setBottomMargin(bottomMargin: Float) {
        val params: LinearLayout.LayoutParams =
            itemLayout.layoutParams as LinearLayout.LayoutParams
        params.bottomMargin = bottomMargin.toInt()
    }

    /**
     * Clicks land on the inner layout, so the tappable area excludes its bottom margin.
     */
    fun setClickListener(click:View.OnClickListener?) {
        itemLayout.setOnClickListener(click)
    }
}
