/*
 * Binds a ChannelBlockInfo row that shows one channel address inside a SweepView with a delete
 * button. A tap on the channel reports a selection, and a tap on delete reports a removal followed
 * by a click on the block. Both go through commonInfo.onItemActionListener and are skipped when
 * that listener is null. The holder keeps no state between binds besides its views.
 */
package com.sdk.address.address.bottom.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sdk.address.R
import com.sdk.address.address.bottom.bean.ChannelBlockInfo
import com.sdk.address.address.bottom.listener.IRemoveItemCallback
import com.sdk.address.address.bottom.view.ItemChannelView
import com.sdk.address.address.widget.SweepView
import com.sdk.address.widget.multitype.ViewHolderInflater
import com.sdk.poibase.model.RpcPoi

class ChannelBlockHolderInflater : ViewHolderInflater<ChannelBlockInfo, ChannelBlockHolderInflater.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: ChannelBlockInfo) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.poi_one_address_channel_block_view, parent, false))
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        private val channelBlockLayout: FrameLayout =
            itemView.findViewById(R.id.poi_one_address_channel_block_layout)
        private val channelView: ItemChannelView =
            itemView.findViewById(R.id.poi_one_address_channel_view)
        private val sweepView: SweepView =
            itemView.findViewById(R.id.poi_one_address_sweep_view)
        private val deleteButton: TextView =
            itemView.findViewById(R.id.poi_one_address_button_delete)

        fun bind(channelBlockInfo: ChannelBlockInfo) {
            val address = channelBlockInfo.address
            // Forced visible on every bind, whatever state the recycled view was left in.
            channelBlockLayout.visibility = View.VISIBLE
            channelView.bindAddress(address, channelBlockInfo.commonInfo.param) {
                onChannelClicked(channelBlockInfo, address, it)
            }
            // Expandability follows the address's isChannelClosable flag. The delete click
            // listener below is set in both cases.
            if (address.extend_info.isChannelClosable) {
                sweepView.setExpandable(true)
            } else {
                sweepView.setExpandable(false)
            }
            deleteButton.setOnClickListener {
                onDeleteClicked(channelBlockInfo, address, it)
            }
        }

        private fun onChannelClicked(channelBlockInfo: ChannelBlockInfo, address: RpcPoi, view: View) {
            // Reports the selection with the block's isRec flag, the address and the child
            // tracking parameters, plus a fixed 0, five -1 values and null. The clicked view is
            // not used.
            channelBlockInfo.commonInfo.onItemActionListener?.onItemSelected(channelBlockInfo.commonInfo.isRec,
                address, channelBlockInfo.trackParameterForChild, 0, -1, -1, -1, -1, -1, null)
        }

        private fun onDeleteClicked(channelBlockInfo: ChannelBlockInfo, address: RpcPoi, view: View) {
            // The removal callback does nothing. onItemClick is called right after onItemRemove
            // returns, without waiting for that callback.
            channelBlockInfo.commonInfo.onItemActionListener?.onItemRemove(address, object : IRemoveItemCallback{
                override fun onItemRemoved(address: RpcPoi?) {
                    // 这里不做处理
                }

            })
            channelBlockInfo.commonInfo.onItemActionListener?.onItemClick(channelBlockInfo)
        }
    }

}
