/*
 * Renders one city's block of address results as a nested list, folding it to a set count behind a
 * "show more" footer and expanding it on demand. The inflater keeps the holders currently attached
 * to the window so that inflate can push a keyword filter into each visible nested adapter. Each
 * ViewHolder owns a BottomAddressAdapter and tracks the shown list, whether it is folded and
 * whether the block is a route type. The remove callback and footer listener read the state that
 * bind sets, so they only act correctly after a bind.
 */
package com.sdk.address.address.bottom.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sdk.address.R
import com.sdk.address.address.bottom.BottomAddressAdapter
import com.sdk.address.address.bottom.BottomAddressRvSubFooterLayout
import com.sdk.address.address.bottom.BottomAddressRvTitleView
import com.sdk.address.address.bottom.bean.CityBlockInfo
import com.sdk.address.address.bottom.bean.CityBlockTitleInfo
import com.sdk.address.address.bottom.listener.IRemoveItemCallback
import com.sdk.address.address.bottom.listener.OnBlockFooterActionListener
import com.sdk.address.address.bottom.type.BlockTitleType
import com.sdk.address.address.bottom.util.BlockUtils
import com.sdk.address.util.PoiSelectorAddressTrack
import com.sdk.address.util.runSafely
import com.sdk.address.widget.multitype.ViewHolderInflater
import com.sdk.poibase.model.RpcPoi

class CityBlockHolderInflater : ViewHolderInflater<CityBlockInfo, CityBlockHolderInflater.ViewHolder>(), IHolderInflater {

    /**
     * Filled and emptied by the attach and detach hooks, so inflate reaches only rows that are on
     * screen.
     */
    private val holders = ArrayList<ViewHolder>()

    override fun onBindViewHolder(holder: ViewHolder, item: CityBlockInfo) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.poi_one_address_block_address_list, parent, false)
        return ViewHolder(view)
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        holders.add(holder)
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holders.remove(holder)
    }

    /**
     * Only operation type 1 with a String payload does anything: each attached holder is filtered
     * by that keyword.
     */
    override fun inflate(operationType: Int, data: Any?) {
        // update item
        runSafely {
            holders.forEach {
                if (operationType == 1) {
                    if (data is String) {
                        it.filterByKeyword(data)
                    }
                }
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val recyclerView: RecyclerView = itemView.findViewById(R.id.poi_one_address_block_rv)
        private val titleView: BottomAddressRvTitleView = itemView.findViewById(R.id.poi_one_address_block_rv_title_view)
        private val footerLayout: BottomAddressRvSubFooterLayout = itemView.findViewById(R.id.poi_one_address_block_rv_footer)
        private var blockInfo: CityBlockInfo? = null
        /**
         * The list currently shown. When folded it is the same object placed in the adapter's
         * data, otherwise the block's own addresses list, and the remove callback uses its
         * emptiness to detect that the last shown item is gone.
         */
        private var poiList = ArrayList<RpcPoi>()
        private var truncated = false
        private var highlighted = false
        private val adapter = BottomAddressAdapter()

        init {
            // 禁用嵌套滑动
            recyclerView.isNestedScrollingEnabled = false
            recyclerView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.VERTICAL, false)
            recyclerView.adapter = adapter
        }

        fun bind(blockInfo: CityBlockInfo) {
            this.blockInfo = blockInfo
            // A missing block type falls back to -1 before the route-type check.
            val bizType = blockInfo.blockPoiListInfo?.commonInfo?.blockType ?: -1
            this.highlighted = BlockUtils.isRouteBlockType(bizType)
            // 删除item的回调接口
            adapter.setRemoveItemCallback(removeItemCallback)
            bindTitle(blockInfo.cityBlockTitleInfo)
            val totalListSize = blockInfo.blockPoiListInfo.commonInfo.addresses.size
            // 默认折叠的结果数
            var maxSize = blockInfo.cityBlockTitleInfo.foldResNum
            if (maxSize <= 0) {
                maxSize = 5
            }
            if (totalListSize > maxSize) {
                footerLayout.actionListener = blockFooterListener
                val moreCount = totalListSize - maxSize
                footerLayout.updateShowMore(true, moreCount, blockInfo.blockPoiListInfo.commonInfo.isRec)
                // The first maxSize entries are copied into a new list inside a copy of the block
                // info, leaving the full addresses list intact for later expansion.
                val newList = ArrayList(blockInfo.blockPoiListInfo.commonInfo.addresses.subList(0, maxSize))
                val data = blockInfo.blockPoiListInfo.copy(blockInfo.blockPoiListInfo.commonInfo.copy(addresses = newList))
                adapter.updateInfo(data)
                truncated = true
                poiList = newList
            } else {
                footerLayout.updateShowMore(false)
                adapter.updateInfo(blockInfo.blockPoiListInfo)
                truncated = false
                poiList = blockInfo.blockPoiListInfo.commonInfo.addresses
            }
            BlockUtils.onPoiListShown(poiList, highlighted)
        }

        /**
         * 按照城市，展示标题
         */
        private fun bindTitle(info: CityBlockTitleInfo) {
            titleView.setTitleType(BlockTitleType.CITY_TITLE)
            titleView.setCityTitleContent(info.cityName ?: "")
        }

        /**
         * 搜索过滤，对 adapter 中的 title 进行过滤
         */
        fun filterByKeyword(filterWord: String?) {
            adapter.updateItem(filterWord)
        }

        /**
         * 删除 item 的回调
         */
        private val removeItemCallback: IRemoveItemCallback = object : IRemoveItemCallback {
            override fun onItemRemoved(poi: RpcPoi?) {
                if (poi == null) {
                    return
                }
                // 删除 info 里面的数据
                blockInfo?.blockPoiListInfo?.commonInfo?.apply {
                    this.addresses.remove(poi)
                }
                if (poiList.isEmpty()) {
                    if (truncated) {
                        // 折叠时删除了最后一个item，合并数据
                        val newList = arrayListOf(poi)
                        BlockUtils.onListExpand(
                            newList,
                            blockInfo?.blockPoiListInfo?.commonInfo?.addresses ?: arrayListOf(),
                            highlighted
                        )
                        // 展开剩余的结果
                        blockFooterListener.onFooterClick()
                    } else {
                        // 未折叠时删除了最后一个item
                        blockInfo?.let {
                            BlockUtils.handlePoiRemoved(arrayListOf(poi), highlighted)
                            val listener = it.blockPoiListInfo.commonInfo.onItemActionListener
                            listener?.onItemClick(it)
                        }
                    }
                } else {
                    // 折叠展开都该走一遍删除的逻辑
                    BlockUtils.handlePoiRemoved(arrayListOf(poi), highlighted)
                }
            }
        }
        /**
         * Unfolds the block: reports the revealed addresses unless nothing was shown, gives the
         * adapter the full data, clears the folded flag and points poiList at the full list.
         */
        private val blockFooterListener: OnBlockFooterActionListener = object : OnBlockFooterActionListener {
            override fun onFooterClick() {
                if (poiList.size != 0) {
                    BlockUtils.onListExpand(
                        poiList,
                        blockInfo?.blockPoiListInfo?.commonInfo?.addresses ?: arrayListOf(),
                        highlighted
                    )
                }
                // update UI
                footerLayout.updateShowMore(false)
                adapter.updateInfo(blockInfo?.blockPoiListInfo)
                truncated = false
                poiList = blockInfo?.blockPoiListInfo?.commonInfo?.addresses ?: arrayListOf()
                // 埋点
                blockInfo?.run {
                    val commonInfo = this.blockPoiListInfo?.commonInfo
                    if (commonInfo != null) {
                        // Runs even when the expansion came from removing the last shown item
                        // rather than a footer tap.
                        PoiSelectorAddressTrack.trackMoreResultsClick(commonInfo.param, commonInfo.searchId, commonInfo.isRec)
                    }
                }
            }
        }
    }
}
