/*
 * Binds each BlockInfo into a RecyclerView row that hosts its own nested vertical address list,
 * backed by a BottomAddressAdapter that belongs to that holder. The inflater keeps the holders
 * that are attached to the window, so an inflate call reaches only blocks on screen. Each holder
 * stores the last bound BlockInfo and its address list. Removals from the nested list, and the
 * clear action on the title, change that shared address list in place. When the last address is
 * removed, the title's block action listener fires. The callbacks read the state that bind sets,
 * so they do nothing useful before the first bind.
 */
package com.sdk.address.address.bottom.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sdk.address.R
import com.sdk.address.address.bottom.BottomAddressAdapter
import com.sdk.address.address.bottom.BottomAddressRvSubFooterLayout
import com.sdk.address.address.bottom.BottomAddressRvTitleView
import com.sdk.address.address.bottom.bean.BlockInfo
import com.sdk.address.address.bottom.listener.IClearListCallback
import com.sdk.address.address.bottom.listener.IRemoveItemCallback
import com.sdk.address.address.bottom.util.BlockUtils
import com.sdk.address.util.runSafely
import com.sdk.address.widget.multitype.ViewHolderInflater
import com.sdk.poibase.model.RpcPoi

/**
 * 底部block组件holder定义
 */
class BlockAddressHolderInflater: ViewHolderInflater<BlockInfo, BlockAddressHolderInflater.ViewHolder>(), IHolderInflater {

    /**
     * Only holds holders attached to the window, so inflate reaches visible blocks only;
     * onViewDetached drops them again.
     */
    private val viewHolders = ArrayList<ViewHolder>()

    /**
     * Only operation type 1 with a String payload has an effect, and it is sent to every attached
     * holder. Any other type, or a null or non-String payload, leaves all holders untouched.
     */
    override fun inflate(operationType: Int, data: Any?) {
        runSafely {
            for (viewHolder in viewHolders) {
                when (operationType) {
                    // 1: remove the address with the given poi id
                    1 -> {
                        if (data is String)
                            viewHolder.removePoiById(data)
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: BlockInfo) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.poi_one_address_block_address_list, parent, false))
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        viewHolders.add(holder)
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Removes the first matching holder. A holder that was never added is simply ignored.
        viewHolders.remove(holder)
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        /**
         * Each holder creates its adapter once and reuses it across binds. This lets updateInfo
         * and updateItem refresh the same nested list.
         */
        private val adapter = BottomAddressAdapter()
        private val recyclerView: RecyclerView = itemView.findViewById(R.id.poi_one_address_block_rv)
        private val cardView: CardView = itemView.findViewById(R.id.poi_one_address_block_rv_cv)
        private val titleView: BottomAddressRvTitleView = itemView.findViewById(R.id.poi_one_address_block_rv_title_view)
        private val footerLayout: BottomAddressRvSubFooterLayout = itemView.findViewById(R.id.poi_one_address_block_rv_footer)
        /**
         * Set from the block type on every bind. It is passed to BlockUtils both when addresses
         * are shown and when they are removed.
         */
        private var isShowingMore = false
        private var blockInfo: BlockInfo? = null

        /**
         * After bind, this points to the same list object as blockInfo's commonInfo.addresses, not
         * to a copy.
         */
        private var poiList = ArrayList<RpcPoi>()

        private val clearListCallback = object : IClearListCallback {
            override fun onConfirm() {
                // Does nothing if the holder has never been bound.
                blockInfo?.let { info ->
                    BlockUtils.handlePoiRemoved(info.blockPoiListInfo.commonInfo.addresses, isShowingMore)
                    // Reports every current address as removed first. It then swaps in a new empty
                    // list instead of clearing the old one, so the list object already passed to
                    // handlePoiRemoved is not emptied by this line.
                    info.blockPoiListInfo.commonInfo.addresses = ArrayList()
                    adapter.updateInfo(info.blockPoiListInfo)
                }
            }

            override fun onCancel() {
                // On cancel, the whole block is forwarded to the title's onItemClick. Nothing
                // happens if either blockInfo or the listener is null.
                blockInfo?.let { info ->
                    info.blockTitleInfo.commonInfo.onItemActionListener?.onItemClick(info)
                }
            }
        }

        init {
            // Keeps the inner list out of nested scrolling with its scrolling parent.
            recyclerView.isNestedScrollingEnabled = false
            recyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.VERTICAL, false)
            recyclerView.adapter = adapter
        }

        fun bind(blockInfo: BlockInfo) {
            this.blockInfo = blockInfo
            isShowingMore = BlockUtils.isRouteBlockType(blockInfo.blockPoiListInfo.commonInfo.blockType)
            adapter.setRemoveItemCallback(object : IRemoveItemCallback {

                override fun onItemRemoved(address: RpcPoi?) {
                    // A null address is ignored.
                    if (address != null) {
                        BlockUtils.handlePoiRemoved(listOf(address), isShowingMore)
                        this@ViewHolder.blockInfo?.blockPoiListInfo?.commonInfo?.addresses?.let { removeList ->
                            removeList.remove(address)
                        }
                        poiList.remove(address)
                        // For example, when one address is left and it is removed, the list
                        // becomes empty and the title's block action listener receives
                        // onBlockClick.
                        if (poiList.isEmpty()) {
                            titleView.onBlockActionListener?.onBlockClick()
                        }
                    }
                }
            })
            // Recommended blocks (isRec) get a clearable title wired to clearListCallback. Other
            // blocks get the plain title.
            if (blockInfo.blockTitleInfo.commonInfo.isRec)
                BlockUtils.bindClearableTitleView(this.titleView, blockInfo.blockTitleInfo, clearListCallback)
            else
                BlockUtils.bindTitleView(this.titleView, blockInfo.blockTitleInfo)
            BlockUtils.bindCardView(cardView, blockInfo.blockTitleInfo)
            this.adapter.updateInfo(blockInfo.blockPoiListInfo)
            // Shares the reference, so later removals through either name change the block's own
            // address list.
            poiList = blockInfo.blockPoiListInfo.commonInfo.addresses
            BlockUtils.onPoiListShown(poiList, isShowingMore)
        }

        fun removePoiById(poiId: String) {
            // Only passes the id on to the adapter. This holder's own lists are not touched here.
            adapter.updateItem(poiId)
        }
    }

}
