/*
 * Shows one city's block in the bottom address list: a city title, a nested list of POIs folded to
 * a limit behind a "show more" footer, and a blank spacer above every block except the first. The
 * inflater keeps the holders that are attached to the window, so inflate with operation 1 and a
 * String passes a new city name to the adapter of each block on screen. Binding stores the block
 * and chooses the list to show. The footer listener expands to the full list. The remove callback
 * reports a single removal, expands a truncated block whose shown list has run empty, or asks the
 * title's callback to drop the whole block.
 */
package com.sdk.address.address.bottom.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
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

class InnerCityBlockHolderInflater :
    ViewHolderInflater<CityBlockInfo, InnerCityBlockHolderInflater.ViewHolder>(), IHolderInflater {
    /**
     * Holds only holders currently attached to the window, so inflate reaches just the blocks
     * on screen. A detached holder is dropped and gets no updates until it is attached again.
     */
    private val holders = arrayListOf<ViewHolder>()

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view =
            inflater.inflate(R.layout.poi_one_address_city_block_inner, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: CityBlockInfo) {
        // adapterPosition is passed so that bind can hide the blank spacer only for the item at
        // position 0.
        holder.bind(item, holder.adapterPosition)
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
     * Only operation type 1 with String data does anything; other types and other data are ignored
     * for every holder.
     */
    override fun inflate(operationType: Int, data: Any?) {
        runSafely {
            holders.forEach {
                when (operationType) {
                    // 更新城市名称
                    1 -> {
                        if (data is String) {
                            it.updateCity(data)
                        }
                    }
                }
            }
        }
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var blockInfo: CityBlockInfo? = null
        private val adapter = BottomAddressAdapter()
        private val recyclerView: RecyclerView =
            itemView.findViewById(R.id.poi_one_address_city_block_rv)
        private val blankView: View = itemView.findViewById(R.id.poi_one_address_block_rv_blank)
        private val titleView: BottomAddressRvTitleView =
            itemView.findViewById(R.id.poi_one_address_city_block_rv_title_view)
        private val footerLayout: BottomAddressRvSubFooterLayout =
            itemView.findViewById(R.id.poi_one_address_city_block_rv_footer)

        /**
         * Holds the addresses given to the adapter. When truncated it is a separate copy of the
         * first foldSize entries. Otherwise it is the block's own addresses list, so removing from
         * that list also shrinks this one.
         */
        private var poiList = arrayListOf<RpcPoi>()

        /**
         * Set while the adapter shows only the first foldSize addresses. The remove callback uses
         * it to choose between expanding the block and removing it.
         */
        private var truncated = false// 是否经过了截断
        private var isRouteBlock = false

        init {
            recyclerView.isNestedScrollingEnabled = false
            recyclerView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.VERTICAL, false)
            recyclerView.adapter = adapter
        }

        private fun bindCityTitle(info: CityBlockTitleInfo) {
            titleView.setTitleType(BlockTitleType.CITY_TITLE)
            titleView.setCityTitleContent(info.cityName ?: "")
        }

        fun bind(info: CityBlockInfo, position: Int) {
            blockInfo = info
            isRouteBlock = BlockUtils.isRouteBlockType(info.blockPoiListInfo.commonInfo.blockType)
            adapter.setRemoveItemCallback(removeItemCallback)
            bindCityTitle(info.cityBlockTitleInfo)

            val total = info.blockPoiListInfo.commonInfo.addresses.size
            // For example, foldResNum 0 with 8 addresses gives foldSize 5, so 5 rows show and the
            // footer offers 3 more. foldResNum 3 with 3 addresses shows all of them with no
            // footer.
            val foldSize = if (info.cityBlockTitleInfo.foldResNum > 0) {
                info.cityBlockTitleInfo.foldResNum
            } else {
                5
            }
            if (total > foldSize) {
                footerLayout.actionListener = blockFooterListener
                footerLayout.updateShowMore(
                        true,
                        total - foldSize,
                        info.blockPoiListInfo.commonInfo.isRec
                )

                // The sublist is copied into a new ArrayList because a subList view becomes
                // invalid once its backing list changes structurally, as it does when the remove
                // callback takes an address out of addresses.
                val truncatedPois = ArrayList(
                        info.blockPoiListInfo.commonInfo.addresses.subList(0, foldSize)
                )
                // The adapter gets a copy of the block with the shortened list, while blockInfo
                // keeps the full addresses for later expansion.
                adapter.updateInfo(
                        info.blockPoiListInfo.copy(
                                commonInfo = info.blockPoiListInfo.commonInfo.copy(
                                        addresses = truncatedPois
                                )
                        )
                )

                truncated = true
                poiList = truncatedPois
            } else {
                footerLayout.updateShowMore(false)
                adapter.updateInfo(info.blockPoiListInfo)

                truncated = false

                poiList = info.blockPoiListInfo.commonInfo.addresses
            }
            blankView.isVisible = position != 0
            // Only the shown part of the list is reported, not the full list, and the route-block
            // flag is passed with it.
            BlockUtils.onPoiListShown(poiList, isRouteBlock)
        }

        fun updateCity(cityName: String?) {
            adapter.updateItem(cityName)
        }


        /**
         * 处理组件的更多Poi点击回调
         */
        private val blockFooterListener = object : OnBlockFooterActionListener {
            // Expansion is reported only if something was shown. The adapter then gets the block's
            // full list, truncation is cleared, and the click is tracked with the block's param,
            // searchId and isRec.
            override fun onFooterClick() {
                //显示更多
                if (poiList.isNotEmpty()) {
                    BlockUtils.onListExpand(
                            poiList,
                            blockInfo?.blockPoiListInfo?.commonInfo?.addresses ?: arrayListOf(),
                            isRouteBlock
                    )
                }
                footerLayout.updateShowMore(false)
                adapter.updateInfo(blockInfo?.blockPoiListInfo)
                truncated = false
                poiList = blockInfo?.blockPoiListInfo?.commonInfo?.addresses ?: arrayListOf()
                blockInfo?.blockPoiListInfo?.commonInfo?.let {
                    PoiSelectorAddressTrack.trackMoreResultsClick(it.param, it.searchId, it.isRec)
                }
            }
        }

        private val removeItemCallback = object : IRemoveItemCallback {
            override fun onItemRemoved(poi: RpcPoi?) {
                if (poi != null) {
                    // The address is removed from the block's full list. When the block is
                    // untruncated this is the same list as poiList, so the check below sees the
                    // removal.
                    blockInfo?.blockPoiListInfo?.commonInfo?.addresses?.remove(poi)
                    // For example, an untruncated block with one address is empty after removing
                    // it, so the title callback is asked to remove the whole block by cityId. A
                    // truncated block instead expands to its hidden entries; onFooterClick then
                    // skips its own expansion report because poiList is empty.
                    if (poiList.isEmpty()) {
                        if (truncated) {
                            BlockUtils.onListExpand(
                                    arrayListOf(poi),
                                    blockInfo?.blockPoiListInfo?.commonInfo?.addresses ?: arrayListOf(),
                                    isRouteBlock
                            )
                            blockFooterListener.onFooterClick()
                        } else {
                            blockInfo?.let {
                                (it.cityBlockTitleInfo)?.let { titleInfo ->
                                    BlockUtils.handlePoiRemoved(arrayListOf(poi), isRouteBlock)
                                    titleInfo.removeBlockCallback?.onBlockRemoved(titleInfo.cityId)
                                }
                            }
                        }
                    } else {
                        // The shown list still has entries, so only this single removal is
                        // reported.
                        BlockUtils.handlePoiRemoved(arrayListOf(poi), isRouteBlock)
                    }
                }
            }
        }
    }
}
