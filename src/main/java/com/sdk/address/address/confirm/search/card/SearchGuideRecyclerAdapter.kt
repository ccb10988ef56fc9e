/*
 * Shows one header row at adapter position 0 and then one row per PoiAddress, so position p binds
 * addressList[p - 1]. setData stores the values that onBindViewHolder reads. The header goes to
 * SearchHeadViewHolder and the address rows go to SearchItemViewHolder. Single selection lives in
 * each PoiAddress's isSelected flag. Row clicks and selectAddressAt both move it, and only the
 * rows that change are refreshed.
 */
package com.sdk.address.address.confirm.search.card

import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sdk.address.R
import com.sdk.poibase.model.RpcPoi

class SearchGuideRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  private var isDrag = false
  private var rpcPoi: RpcPoi? = null
  private var addressList: ArrayList<PoiAddress>? = null
  private var lang: String? = ""
  private var onItemClickListener: OnItemClickListener? = null

  /**
   * Handed to each row holder when it is created, so reassigning it leaves existing holders on the
   * style they already got.
   */
  var searchCardStyle: SearchCardStyle = DefaultSearchCardStyle()

  fun setData(rpcPoi: RpcPoi?, addressList: ArrayList<PoiAddress>?, isDrag: Boolean,
    lang: String?) {
    this.isDrag = isDrag
    this.rpcPoi = rpcPoi
    this.addressList = addressList
    this.lang = lang
  }

  fun setRpcPoi(rpcPoi: RpcPoi?) {
    this.rpcPoi = rpcPoi
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return if (itemType == viewType) SearchItemViewHolder(parent, searchCardStyle) else SearchHeadViewHolder(
        parent)
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (holder is SearchItemViewHolder) {
      val poiAddress = addressList?.get(position - 1)
      holder.setItem(poiAddress, lang)
      // With 3 addresses itemCount is 4, so only position 3 takes the last-item margin and
      // positions 1 and 2 take the common one.
      val itemMargin: Float = if (position == itemCount - 1) {
        holder.itemView.resources.getDimension(R.dimen.poi_one_address_search_last_item_bottomMargin)
      } else {
        holder.itemView.resources.getDimension(R.dimen.poi_one_address_search_common_item_bottom_Margin)
      }
      holder.setBottomMargin(itemMargin)
      // Reports the row's RpcPoi first, then selects list index position - 1 and clears any other
      // selected entry; list index i is refreshed at adapter position i + 1.
      holder.setItemClickListener(View.OnClickListener {
        onItemClickListener?.onItemClick(poiAddress?.rpcPoi)
        val list = addressList
        if (list != null && list.size > position - 1) {
          val size = list.size
          for (i in 0 until size) {
            if (i != position - 1) {
              if (list[i].isSelected) {
                list[i].isSelected = false
                notifyItemChanged(i + 1)
              }
            } else {
              list[i].isSelected = true
              notifyItemChanged(i + 1)
            }
          }
        }
      })
    } else {
      (holder as SearchHeadViewHolder).setItem(rpcPoi, isDrag, itemCount == 1, lang)
    }
  }

  override fun getItemCount(): Int {
    val list = addressList
    // A null list still gives 1, so the header row is always present.
    return if (list != null) list.size + 1 else 1
  }

  override fun getItemViewType(position: Int): Int {
    return if (position == 0) headerType else itemType
  }

  /**
   * Takes a list index, not an adapter position; indexes at or past the list size are ignored, and
   * a negative index clears every selection without selecting anything.
   */
  fun selectAddressAt(currentPosition: Int) {
    val list = addressList
    if (list == null || currentPosition >= list.size) {
      return
    }
    val size = list.size
    for (i in 0 until size) {
      if (i != currentPosition) {
        if (list[i].isSelected) {
          list[i].isSelected = false
          notifyItemChanged(i + 1)
        }
      } else {
        list[i].isSelected = true
        notifyItemChanged(i + 1)
      }
    }
  }

  /**
   * Header height comes from the attached header if it has been measured, or else from a fresh
   * unbound header measured without limits; row height always comes from a fresh unbound row, so
   * it ignores address data.
   */
  fun measureItemHeight(recyclerView: RecyclerView, type: Int): Int {
    return if (type == headerType) {
      var height = recyclerView.findViewHolderForAdapterPosition(headerPosition)?.itemView?.measuredHeight
          ?: 0
      if (height == 0) {
        val viewHolder = onCreateViewHolder((recyclerView as ViewGroup), headerType)
        viewHolder.itemView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        height = viewHolder.itemView.measuredHeight
      }
      height
    } else {
      val viewHolder = onCreateViewHolder((recyclerView as ViewGroup), itemType)
      viewHolder.itemView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
          MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
      viewHolder.itemView.measuredHeight
    }
  }

  fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
    this.onItemClickListener = onItemClickListener
  }

  companion object {
    var headerType = 1
    var itemType = 2
    var headerPosition = 0
  }

  interface OnItemClickListener {
    fun onItemClick(rpcPoi: RpcPoi?)
  }
}
