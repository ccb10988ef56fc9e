/*
 * Each block gets one inflated layout whose holder sets up a nested vertical list once, when it is
 * created. Every bind then fills the title text, loads the icon through Glide and hands the rows
 * to that holder's own adapter, together with the block's position.
 */
package com.sdk.address.address.bottom.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.sdk.address.R
import com.sdk.address.address.bottom.adapter.SfcRecAdapter
import com.sdk.address.address.bottom.bean.SfcRecBlockInfo
import com.sdk.address.widget.multitype.ViewHolderInflater

/**
 * The car-sharing recommendation block: a title row with its icon, then one row per route
 * (SfcRecAdapter). The block's place in the list is the rank its rows report on click.
 */
class SfcRecBlockHolderInflater :
    ViewHolderInflater<SfcRecBlockInfo, SfcRecBlockHolderInflater.ViewHolder>() {

    /**
     * The view is not attached here (attachToRoot false), because the RecyclerView adds holder
     * views itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.poi_one_rec_one_price_list_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: SfcRecBlockInfo) {
        holder.bind(item)
    }

    /**
     * Each holder owns one SfcRecAdapter for its whole life, so binding another block replaces
     * that adapter's rows rather than creating a new list.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val recyclerView = itemView.findViewById<RecyclerView>(R.id.poi_one_price_rv)
        private val headerIcon = itemView.findViewById<ImageView>(R.id.header_icon)
        private val headerTitle = itemView.findViewById<TextView>(R.id.header_title)
        private val adapter = SfcRecAdapter()

        init {
            // With nested scrolling off, the inner list takes no part in its parent's scrolling
            // and grows with its rows inside the outer list.
            recyclerView.isNestedScrollingEnabled = false
            recyclerView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.VERTICAL, false)
            recyclerView.adapter = adapter
        }

        fun bind(item: SfcRecBlockInfo) {
            headerTitle.text = item.titleInfo.title
            // The placeholder icon shows until the loaded icon replaces it.
            Glide.with(itemView.context).asDrawable()
                .placeholder(R.drawable.one_price_header_icon)
                .load(item.titleInfo.icon)
                .into(headerIcon)
            // bindingAdapterPosition is read at bind time, so a block that moves in the outer list
            // keeps reporting its old rank until it is bound again.
            adapter.setData(item.infoList, item.poiSelectParam, item.resType, bindingAdapterPosition)
        }
    }
}
