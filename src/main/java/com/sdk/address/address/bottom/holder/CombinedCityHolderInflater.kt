/*
 * Renders a card grouping several city blocks, each drawn by an inner city-block inflater inside a
 * nested MultiTypeAdapter. The outer inflater keeps its attached holders and forwards every
 * inflate call, of any type and payload, to each holder's inner inflater. Binding wires a removal
 * callback into each city's title info, picks a clearable or plain title by the isRec flag, and
 * resets the nested adapter's items. Removing a city or confirming a clear replaces the city list
 * and rebinds the adapter; only removal reports an emptied list through the title view's block
 * action listener.
 */
package com.sdk.address.address.bottom.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sdk.address.R
import com.sdk.address.address.bottom.BottomAddressRvSubFooterLayout
import com.sdk.address.address.bottom.BottomAddressRvTitleView
import com.sdk.address.address.bottom.bean.CityBlockInfo
import com.sdk.address.address.bottom.bean.CombinedCityBlockInfo
import com.sdk.address.address.bottom.listener.IClearListCallback
import com.sdk.address.address.bottom.listener.IRemoveBlockCallback
import com.sdk.address.address.bottom.util.BlockUtils
import com.sdk.address.util.runSafely
import com.sdk.address.widget.multitype.MultiTypeAdapter
import com.sdk.address.widget.multitype.ViewHolderInflater

class CombinedCityHolderInflater : ViewHolderInflater<CombinedCityBlockInfo, CombinedCityHolderInflater.ViewHolder>(), IHolderInflater {
    private val holders = ArrayList<ViewHolder>()

    override fun onBindViewHolder(holder: ViewHolder, item: CombinedCityBlockInfo) {
        holder.setBlockInfo(item)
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
     * No operation type is filtered here; each attached card passes type and payload straight to
     * its own inner inflater.
     */
    override fun inflate(operationType: Int, data: Any?) {
        // update item
        runSafely {
            holders.forEach {
                it.updateInner(operationType, data)
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val recyclerView: RecyclerView = itemView.findViewById(R.id.poi_one_address_block_rv)
        private val cardView: CardView = itemView.findViewById(R.id.poi_one_address_block_rv_cv)
        private val titleView: BottomAddressRvTitleView = itemView.findViewById(R.id.poi_one_address_block_rv_title_view)
        private val footerLayout: BottomAddressRvSubFooterLayout = itemView.findViewById(R.id.poi_one_address_block_rv_footer)
        private var blockInfo: CombinedCityBlockInfo? = null
        private val adapter = MultiTypeAdapter()
        /**
         * One inner inflater per card, registered for CityBlockInfo, so updateInner touches only
         * this card's nested rows.
         */
        private val innerInflater = InnerCityBlockHolderInflater()

        init {
            adapter.register(CityBlockInfo::class.java, innerInflater)
            recyclerView.isNestedScrollingEnabled = false
            recyclerView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.VERTICAL, false)
            recyclerView.adapter = adapter
        }

        fun setBlockInfo(blockInfo: CombinedCityBlockInfo) {
            this.blockInfo = blockInfo

            // Every city gets this holder's removal callback so its title can ask the card to drop
            // that city.
            blockInfo?.apply {
                // 删除block的回调接口
                for (info in cityBlockInfoList) {
                    info.cityBlockTitleInfo.removeBlockCallback = this@ViewHolder.removeBlockCallback
                }
            }

            // With isRec set, confirming the clear action wipes all city blocks and cancelling
            // passes the whole combined block to its item action listener.
            if (blockInfo.blockTitleInfo.commonInfo.isRec) {
                BlockUtils.bindClearableTitleView(titleView, blockInfo.blockTitleInfo, object : IClearListCallback {
                    override fun onConfirm() {
                        // 清空列表数据
                        BlockUtils.clearCityBlocks(blockInfo.cityBlockInfoList)
                        blockInfo.cityBlockInfoList = ArrayList()
                        adapter.setItems(blockInfo.cityBlockInfoList)
                        adapter.notifyDataSetChanged()
                    }

                    override fun onCancel() {
                        val listener = blockInfo.blockTitleInfo.commonInfo.onItemActionListener
                        if (listener != null) {
                            listener.onItemClick(blockInfo)
                        }
                    }
                })
            } else {
                BlockUtils.bindTitleView(titleView, blockInfo.blockTitleInfo)
            }
            BlockUtils.bindCardView(cardView, blockInfo.blockTitleInfo)
            // Removal and clear replace this list with a new one and hand it to the adapter again
            // rather than mutating it in place.
            adapter.setItems(blockInfo.cityBlockInfoList)
            adapter.notifyDataSetChanged()
        }

        /**
         * 更新每个 inner item 的内容
         */
        fun updateInner(operationType: Int, data: Any?) {
            innerInflater.inflate(operationType, data)
        }

        /**
         * Keeps every city whose id differs from cityId, so duplicate ids all go; e.g. ids [1, 2,
         * 1] with cityId 1 leave [2]. An unknown id still rebinds the adapter.
         */
        private val removeBlockCallback = object : IRemoveBlockCallback {
            override fun onBlockRemoved(cityId: Int) {
                // 在列表中，删除指定城市的对象
                blockInfo?.apply {
                    val newList = ArrayList<CityBlockInfo>()
                    for (info in this.cityBlockInfoList) {
                        if (info.cityBlockTitleInfo.cityId != cityId) {
                            newList.add(info)
                        }
                    }
                    this.cityBlockInfoList = newList
                    // 更新UI
                    adapter.setItems(cityBlockInfoList)
                    adapter.notifyDataSetChanged()

                    // 最后一个地址删除的场景
                    if (cityBlockInfoList.size == 0) {
                        val listener = titleView.onBlockActionListener
                        listener?.onBlockClick()
                    }
                }
            }

        }
    }
}
