/*
 * Binds the header card in one of two layouts chosen by isDrag. Drag mode shows the drop-off
 * card's top text, the place name and an optional styled bottom line. Select mode shows the place
 * name, a line with the distance and address, and an optional styled bottom line. Each bind first
 * hides the other layout and the bottom line, and shows the bottom line again only when card
 * content is present. The language and the only-header flag then adjust margins and padding.
 */
package com.sdk.address.address.confirm.search.card

import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil
import com.sdk.address.R
import com.sdk.address.util.PoiSelectUtils
import com.sdk.address.util.runSafely
import com.sdk.poibase.model.RpcPoi

class SearchHeadViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.search_guide_head_item_layout, parent, false)) {

  private val dragModeLayout: LinearLayout = itemView.findViewById(R.id.search_item_drag_mode_layout)
  private val dragModeTopText: TextView = itemView.findViewById(R.id.search_drag_mode_top_tv)
  private val dragModePoiNameText: TextView = itemView.findViewById(R.id.search_drag_mode_poi_name_tv)
  private val dragModeBottomText: TextView = itemView.findViewById(R.id.search_drag_mode_bottom_tv)

  private val selectModeLayout: LinearLayout = itemView.findViewById(R.id.search_item_select_mode_layout)
  private val selectModePoiNameText: TextView = itemView.findViewById(R.id.search_drag_select_poi_name_tv)
  private val selectModeTopText: TextView = itemView.findViewById(R.id.search_select_mode_top_tv)
  private val selectModeBottomText: TextView = itemView.findViewById(R.id.search_select_mode_bottom_tv)

  fun setItem(rpcPoi: RpcPoi?, isDrag: Boolean, onlyOneHeader: Boolean, lang: String?) {
    // Exact match only; any other value, null included, takes the non-English path.
    val isEnVersion = TextUtils.equals(lang, "en-US")
    if (isDrag) {
      selectModeLayout.visibility = View.GONE
      dragModeLayout.visibility = View.VISIBLE
      dragModeBottomText.visibility = View.GONE
      rpcPoi?.let {
        val rpcExtendInfo = it.extend_info
        if (rpcExtendInfo != null) {
          val dropOffCardInfo = rpcExtendInfo.dropOffCardInfo
          if (dropOffCardInfo != null) {
            val cardTop = dropOffCardInfo.cardTop
            if (cardTop != null) {
              dragModeTopText.text = cardTop.content
            }
            val cardBottom = dropOffCardInfo.cardBottom
            // The bottom line is made visible here; it is hidden at the start of each drag-mode
            // bind.
            if (cardBottom != null && !TextUtils.isEmpty(cardBottom.content)) {
              dragModeBottomText.visibility = View.VISIBLE
              // The span applier receives ss itself and is run through runSafely before ss is set
              // as text, so any spans it places on ss are what the view shows.
              val ss = SpannableString(cardBottom.content)
              val listener = DropOffColorSpanApplier(dropOffCardInfo.cardBottom.contentattribute, ss)
              runSafely(listener)
              dragModeBottomText.text = ss
            }
          }
        }
      }
      rpcPoi?.base_info?.let {
        dragModePoiNameText.text = it.displayname
        // Reads the visibility decided just above, so this block must run after the extend_info
        // block; when there is no bottom line the name gets a 14dp bottom margin.
        if (dragModeBottomText.visibility != View.VISIBLE) {
          val params = dragModePoiNameText.layoutParams as LinearLayout.LayoutParams
          params.bottomMargin =
            PoiSelectUtils.dpToPx(itemView.context.applicationContext, 14f)
          dragModePoiNameText.layoutParams = params
        }
      }
    } else {
      dragModeLayout.visibility = View.GONE
      selectModeLayout.visibility = View.VISIBLE
      selectModeBottomText.visibility = View.GONE
      var addressStr = ""
      rpcPoi?.let {
        val rpcExtendInfo = it.extend_info
        if (rpcExtendInfo != null) {
          if (!TextUtils.isEmpty(rpcExtendInfo.distance)) {
            // Two spaces separate distance from address; e.g. distance "300m" and address "A Rd"
            // give "300m  A Rd", and with no distance the line is just the address.
            addressStr = addressStr + rpcExtendInfo.distance + "  "
          }
          val rpcDropOffCardInfo = rpcExtendInfo.dropOffCardInfo
          if (rpcDropOffCardInfo != null) {
            val dropOffCardContent = rpcDropOffCardInfo.cardBottom
            if (dropOffCardContent != null && !TextUtils.isEmpty(dropOffCardContent.content)) {
              selectModeBottomText.visibility = View.VISIBLE
              val ss = SpannableString(dropOffCardContent.content)
              val listener = SelectColorSpanApplier(dropOffCardContent.contentattribute, ss)
              runSafely(listener)
              selectModeBottomText.text = ss
            }
          }
        }
      }
      rpcPoi?.base_info?.let {
        selectModePoiNameText.text = it.displayname
        // A null address adds nothing, so addressStr may stay empty.
        addressStr = addressStr + (it.address ?: "")
      }
      // In en-US the distance/address line is hidden and the bottom line sits 1dp below; otherwise
      // that line is shown with addressStr and the gap is 8dp.
      if (isEnVersion) {
        selectModeTopText.visibility = View.GONE
        val params = selectModeBottomText.layoutParams as LinearLayout.LayoutParams
        params.topMargin = CommonPoiSelectUtil.dip2px(
          dragModeBottomText.context, 1f
        )
      } else {
        selectModeTopText.visibility = View.VISIBLE
        val params = selectModeBottomText.layoutParams as LinearLayout.LayoutParams
        params.topMargin = CommonPoiSelectUtil.dip2px(
          dragModeBottomText.context, 8f
        )
        selectModeTopText.text = addressStr
      }
    }
    // Runs in both modes but only pads the drag-mode bottom line: 13dp when the adapter has no
    // address rows, 0 otherwise.
    dragModeBottomText.setPadding(0, 0, 0, if (onlyOneHeader) {
      CommonPoiSelectUtil.dip2px(
          dragModeBottomText.context, 13f)
    } else {
      0
    })
  }
}
