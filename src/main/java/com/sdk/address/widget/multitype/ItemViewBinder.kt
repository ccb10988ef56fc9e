/*
 * Turns the delegate's context-based holder creation into an inflater-based one, so a subclass
 * implements only the inflater version and the bind.
 */
package com.sdk.address.widget.multitype

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A delegate that builds its holder from a layout inflater.
 */
abstract class ItemViewBinder<T, VH : RecyclerView.ViewHolder> : ItemViewDelegate<T, VH>() {

    abstract fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): VH

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): VH =
            onCreateViewHolder(LayoutInflater.from(context), parent)
}
