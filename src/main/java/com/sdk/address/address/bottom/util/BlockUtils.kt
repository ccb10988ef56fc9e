package com.sdk.address.address.bottom.util

import android.text.TextUtils
import androidx.cardview.widget.CardView
import com.sdk.address.address.bottom.BottomAddressRvTitleView
import com.sdk.address.address.bottom.bean.BlockTitleInfo
import com.sdk.address.address.bottom.bean.CityBlockInfo
import com.sdk.address.address.bottom.listener.IClearListCallback
import com.sdk.address.address.bottom.listener.OnBlockActionListener
import com.sdk.address.address.bottom.type.BlockTitleType
import com.sdk.address.address.bottom.type.RecSplitType
import com.sdk.address.util.parseColorOrDefault
import com.sdk.poibase.model.RpcPoi

/**
 * Rules of the grouped (block) lists of the address pages: which list entries are not places,
 * how a block's title and card are bound, and which pois the blocks show at the moment (the list
 * is started again for every new result).
 */
object BlockUtils {

    /** Entries of the lists that are actions, not places. */
    private val BLOCK_TYPES = setOf("channel", "freight_diversion", "add_report", "err_report")

    /** Poi id -> whether it is shown in a route block, for the pois the blocks show now. */
    private val shownPois = LinkedHashMap<String, Boolean>()

    @JvmStatic
    fun isBlockType(type: String?): Boolean = type != null && type in BLOCK_TYPES

    @JvmStatic
    fun isChannelType(type: String?): Boolean = TextUtils.equals("channel", type)

    /** One-price route recommendations. */
    @JvmStatic
    fun isRouteBlockType(blockType: Int): Boolean = blockType == RecSplitType.ONE_PRICE_REC.type

    @JvmStatic
    fun getRecType(blockType: Int): RecSplitType =
            RecSplitType.getAll().firstOrNull { it.type == blockType } ?: RecSplitType.NO_SPLIT

    /** The block type tracked for a picked entry: -1 for action entries. */
    @JvmStatic
    fun getBlockType(poi: RpcPoi, recType: RecSplitType): Int =
            if (isBlockType(poi.base_info?.type)) -1 else recType.type

    @JvmStatic
    fun reset() {
        shownPois.clear()
    }

    @JvmStatic
    fun onPoiListShown(pois: List<RpcPoi>, isRouteBlock: Boolean) {
        for (poi in pois) {
            poi.base_info?.poi_id?.let { shownPois[it] = isRouteBlock }
        }
    }

    /** The folded rest of [allPois] (what [shownPois] does not hold) is shown now. */
    @JvmStatic
    fun onListExpand(shown: List<RpcPoi>, allPois: List<RpcPoi>, isRouteBlock: Boolean) {
        onPoiListShown(allPois.filter { it !in shown }, isRouteBlock)
    }

    @JvmStatic
    fun handlePoiRemoved(pois: List<RpcPoi>, isRouteBlock: Boolean) {
        for (poi in pois) {
            poi.base_info?.poi_id?.let { shownPois.remove(it) }
        }
    }

    @JvmStatic
    fun clearCityBlocks(blocks: List<CityBlockInfo>) {
        for (block in blocks) {
            handlePoiRemoved(block.blockPoiListInfo.commonInfo.addresses, false)
            block.blockPoiListInfo.commonInfo.addresses = ArrayList()
        }
    }

    @JvmStatic
    fun bindTitleView(titleView: BottomAddressRvTitleView, info: BlockTitleInfo) {
        titleView.setEn(info.isEn)
        titleView.titleType = info.commonInfo.blockType
        if (TextUtils.isEmpty(info.title)) {
            titleView.setTitleType(BlockTitleType.NO_TITLE)
        } else {
            titleView.setTitleType(BlockTitleType.COMMON_TITLE)
            titleView.setTitleContent(info.title!!)
        }
        titleView.updateTitleIcon(info.icon, !TextUtils.isEmpty(info.icon))
        titleView.setBackgroundColor(info.backgroundColor)
        titleView.setClearVisible(false)
        titleView.setTipsBar(info.tipsBarTitleInfo, info.poiSelectType, info.commonInfo.param)
        titleView.onItemActionListener = info.commonInfo.onItemActionListener
        titleView.onBlockActionListener = info.onBlockActionListener
    }

    /** As [bindTitleView], with the clear action shown: it empties the block through [callback]. */
    @JvmStatic
    fun bindClearableTitleView(titleView: BottomAddressRvTitleView, info: BlockTitleInfo, callback: IClearListCallback) {
        bindTitleView(titleView, info)
        titleView.setClearVisible(true)
        titleView.onBlockActionListener = object : OnBlockActionListener {
            override fun onBlockMore() {
                callback.onConfirm()
            }

            override fun onBlockClick() {
                info.onBlockActionListener?.onBlockClick()
            }
        }
    }

    /** The card takes the block's background colour; without one it stays as the layout has it. */
    @JvmStatic
    fun bindCardView(cardView: CardView, info: BlockTitleInfo) {
        if (!TextUtils.isEmpty(info.backgroundColor)) {
            cardView.setCardBackgroundColor(info.backgroundColor.parseColorOrDefault(0))
        }
    }
}
