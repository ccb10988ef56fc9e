/*
 * Wraps one favorites row for a RecyclerView and forwards binding and spacer toggling to it.
 */
package com.sdk.address.favorites.internal

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.sdk.poibase.model.RpcPoi

class FavoritesItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The cast throws ClassCastException unless the adapter builds each holder around a
     * FavoritesItemView.
     */
    var poiView : FavoritesItemView = itemView as FavoritesItemView

    fun bind(rpcPoi : RpcPoi) {
        poiView.bindPoi(rpcPoi)

    }

    fun setBottomSpaceVisible(visible : Boolean) {
        poiView.setBottomSpaceVisible(visible)
    }
}
