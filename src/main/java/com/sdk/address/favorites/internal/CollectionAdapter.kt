/*
 * A RecyclerView adapter that shows favorite POIs, one FavoritesItemView per row. It keeps its own
 * list, which updateData replaces in full. Clicks on a row are passed to the listener along with
 * that row's POI and position.
 */
package com.sdk.address.favorites.internal

import android.annotation.SuppressLint
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.sdk.poibase.model.RpcPoi

/**
 * 收藏点 RecyclerView 适配器
 */
internal class CollectionAdapter : RecyclerView.Adapter<FavoritesItemViewHolder>() {

    private val poiList = mutableListOf<RpcPoi>()
    var listener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoritesItemViewHolder {
        val itemView = FavoritesItemView(parent.context)
        return FavoritesItemViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: FavoritesItemViewHolder, position: Int) {
        // Skips binding when the position falls outside the current list.
        if (position !in poiList.indices) return
        val poi = poiList[position]
        holder.bind(poi)
        // 标记是否为最后一个 item
        holder.setBottomSpaceVisible(position == poiList.size - 1)
        // The POI and position are captured at bind time, so the click reports the values from the
        // most recent bind.
        holder.itemView.setOnClickListener { listener?.onItemClick(poi, position) }
    }

    override fun getItemCount(): Int = poiList.size

    @SuppressLint("NotifyDataSetChanged")
    fun updateData(dataList: List<RpcPoi>) {
        // Copies the entries into the adapter's own list, so later changes to the caller's list do
        // not show until updateData is called again.
        poiList.clear()
        poiList.addAll(dataList)
        notifyDataSetChanged()
    }

}
