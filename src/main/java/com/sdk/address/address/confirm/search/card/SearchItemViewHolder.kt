/*
 * Binds one search-result address (a PoiAddress wrapping an RpcPoi) into a RecyclerView row.
 * bindPoi chooses between two layouts by language. For "en-US" an EnglishTextView shows the name
 * and the recommendation tag; for any other language a plain name, label and description layout is
 * shown. Colors, backgrounds and the icon come from the mutable style, and selected rows use its
 * selected variants. In the plain layout a posted adjustNameWidth caps the name width so the tag
 * label still fits, and defaultNameMaxWidth lets a recycled row without a tag get its original
 * limit back.
 */
package com.sdk.address.address.confirm.search.card

import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.sdk.address.R
import com.sdk.address.util.PoiSelectUtils
import com.sdk.address.util.setDrawableColor
import com.sdk.address.util.setStrokeColor
import com.sdk.address.util.setTextColorHex
import com.sdk.address.widget.EnglishTextView
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.RpcPoiBaseInfoTag

/**
 * The row is inflated with attachToRoot false, so the RecyclerView attaches it.
 */
class SearchItemViewHolder(parent: ViewGroup, searchCardStyle: SearchCardStyle) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.search_guidecard_address_item, parent, false)) {
    /**
     * Read on every bindPoi call, so a new style takes effect at the next bind.
     */
    var style = searchCardStyle

    private val nameView: TextView

    private val labelView: TextView

    private val enTextView: EnglishTextView

    private val descView: TextView
    private val normalLayout: LinearLayout

    private val itemLayout: LinearLayout

    private val normalIcon: AppCompatImageView

    /**
     * Captured from the layout at inflation, before adjustNameWidth can change it, so later binds
     * can restore it.
     */
    private val defaultNameMaxWidth: Int

    init{
        nameView = itemView.findViewById(R.id.search_item_name)
        labelView = itemView.findViewById(R.id.search_item_label)
        enTextView = itemView.findViewById(R.id.en_tv)
        descView = itemView.findViewById(R.id.search_item_desc)
        normalLayout = itemView.findViewById(R.id.search_item_normal_layout)
        itemLayout = itemView.findViewById(R.id.search_item_layout)
        normalIcon = itemView.findViewById(R.id.search_item_normal_icon)
        defaultNameMaxWidth = nameView.maxWidth
    }

    /**
     * Limits the name width so that the visible tag label still fits beside it.
     */
    private fun adjustNameWidth(holder: SearchItemViewHolder, poi: RpcPoi) {
        // The width is only known after layout. For example, with a width of 1000px, a label
        // measuring 120px and 56dp at density 3 (168px), maxWidth becomes 712.
        val layoutWidth: Int = holder.itemLayout.width
        val intervalPx: Int = PoiSelectUtils.dpToPx(holder.itemView.getContext(), 56f)
        var recTag: RpcPoiBaseInfoTag? = poi.extend_info?.recTag
        // A hidden label takes no room, so the default maxWidth is then restored.
        recTag = if (holder.labelView.visibility == View.VISIBLE) recTag else null
        if (recTag != null) {
            try {
                val labelLen: Float = holder.labelView.paint.measureText(recTag.name)
                holder.nameView.maxWidth = layoutWidth - labelLen.toInt() - intervalPx
            } catch (e: Exception) {
            }
        } else {
            holder.nameView.maxWidth = defaultNameMaxWidth
        }
    }

    /**
     * A null address or rpcPoi binds nothing and leaves the recycled row as it was. Only the exact
     * string "en-US" selects the English layout; null or any other value uses the plain one.
     */
    fun bindPoi(address: PoiAddress?, lang: String?) {
        address?.rpcPoi?.let {
            if (TextUtils.equals(lang, "en-US")) {
                enTextView?.apply {
                    visibility = View.VISIBLE
                }
                normalLayout?.visibility = View.GONE
                enTextView?.setContentTextSize(itemView.resources.getDimensionPixelOffset(R.dimen.poi_one_address_text_normal).toFloat())
                enTextView?.setContentTextColor(style.textColor)
                // A null displayname leaves whatever content an earlier binding set.
                it.base_info.displayname?.let { displayName ->
                    val title = SpannableString(displayName)
                    enTextView?.setContent(title)
                }

                (it.extend_info?.recTag)?.let {
                    enTextView?.setShowTag(true)
                    enTextView?.setTagContent(it.name)
                    enTextView?.setTagTextSize(itemView.resources.getDimensionPixelSize(
                        R.dimen.poi_one_address_text_tag
                    ).toFloat())
                    enTextView?.setTagTextColor(it.contentColor)
                    enTextView?.setTagStrokeColor(it.borderColor)
                    enTextView?.setTagStrokeWidth(it.borderWidth.toInt())
                    enTextView?.setTagBgColor(it.backgroundColor)
                } ?:enTextView?.apply {
                    setShowTag(false)
                }

                // This color replaces the one set above whenever the row is selected.
                if (address.isSelected) {
                    itemLayout?.setBackgroundResource(style.selectedBgRes)
                    enTextView?.setContentTextColor(style.selectedTextColor)
                } else {
                    itemLayout?.setBackgroundResource(style.bgRes)
                    enTextView?.setContentTextColor(style.textColor)
                }
                enTextView?.applyTextStyle()
            } else {
                enTextView?.apply {
                    visibility = View.GONE
                }
                normalLayout?.visibility = View.VISIBLE
                it.base_info.displayname?.let { displayName ->
                   nameView?.text = displayName
                }

                (it.extend_info?.recTag)?.let {
                    labelView?.apply {
                        visibility = View.VISIBLE
                        text = it.name
                        setTextColorHex(labelView, it.contentColor)
                    }

                    // mutate() gives this row its own drawable state, so recoloring does not
                    // affect other views that share the same background resource. The cast
                    // requires the label background to be a GradientDrawable.
                    val gradientDrawable: GradientDrawable =
                        labelView.background.mutate() as GradientDrawable
                    setDrawableColor(gradientDrawable, it.backgroundColor)
                    setStrokeColor(
                        gradientDrawable,
                        it.borderWidth.toInt(),
                        it.borderColor
                    )
                    labelView.background = gradientDrawable

                    // The description appears only when a tag exists and its bottom_text is
                    // non-empty.
                    if (TextUtils.isEmpty((it.bottom_text))) {
                        descView?.visibility = View.GONE
                    } else {
                        descView?.visibility = View.VISIBLE
                        descView?.text = it.bottom_text
                    }
                    // The description color is applied even when the description is hidden.
                    setTextColorHex(descView, it.bottom_text_color)

                } ?: kotlin.run {
                    labelView?.visibility = View.GONE
                    descView?.visibility = View.GONE
                }

                if (address.isSelected) {
                    itemLayout?.setBackgroundResource(style.selectedBgRes)
                    nameView?.setTextColor(style.selectedTextColor)
                } else {
                    itemLayout?.setBackgroundResource(style.bgRes)
                    nameView?.setTextColor(style.textColor)
                }
                // Posting defers the width calculation until after layout, when itemLayout.width
                // is measured. Here `this` is the holder and `it` is the bound RpcPoi.
                nameView?.post {
                    adjustNameWidth(this, it)
                }
                normalIcon?.setImageResource(style.iconRes)
            }
        }
    }

    /**
     * The float is truncated toward zero. The existing params object is changed in place, and the
     * cast requires LinearLayout params.
     */
    fun setBottomMargin(f: Float){
        val layoutParams =
            itemLayout?.layoutParams as LinearLayout.LayoutParams
        layoutParams.bottomMargin = f.toInt()
    }

    /**
     * The listener goes on itemLayout rather than itemView; passing null removes it.
     */
    fun setItemClickListener(listener: View.OnClickListener?){
        itemLayout?.setOnClickListener(listener)
    }
}
