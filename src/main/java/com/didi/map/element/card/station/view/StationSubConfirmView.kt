/*
 * A card view that shows one function area of a station as a list of recommended boarding points,
 * with a guide text line and a confirm button. bindStationInfo drives it: it picks the area that
 * holds the given POI, or else the default or first area, rebuilds itemList with selection flags,
 * may drop gray points, sizes the list to at most 3.5 rows and refreshes the adapter. itemList is
 * the shared state read by the selected-index lookup, the button text, exposure reporting and the
 * height calculation. Clicks on list items, the guide text and the confirm button are forwarded to
 * the registered OnMapStationConfirmListener.
 */
package com.didi.map.element.card.station.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.common.map.util.CollectionUtil
import com.didi.map.element.card.MapFlowSceneParam
import com.didi.map.element.card.station.model.MapStationTrackEntity
import com.didi.map.element.card.station.view.confirm.StationCardConfirmRecyclerAdapter
import com.didi.map.element.card.station.view.confirm.StationItemData
import com.didi.map.element.draw.R
import com.didi.map.element.utils.MapElementCommonUtil
import com.didi.map.element.utils.MapElementUtils
import com.didi.map.element.utils.MapFlowOmegaUtils
import com.didi.map.element.utils.ResizeTextView
import com.sdk.poibase.PoiBaseLog
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.RpcPoiBaseInfo
import com.sdk.poibase.model.StationGuideinfo
import com.sdk.poibase.model.poi.StationV3FunctionArea
import com.sdk.poibase.model.poi.StationV3Info

/**
 * Serves as both the click listener of its own views and the adapter's item listener, so all user
 * actions reach the one external listener.
 */
class StationSubConfirmView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    i: Int = 0,
) : ConstraintLayout(context, attributeSet, i), View.OnClickListener,
    StationCardConfirmRecyclerAdapter.OnItemClickListener {

    private lateinit var titleView: ResizeTextView
    private lateinit var contentView: ResizeTextView
    private lateinit var confirmBack: FrameLayout
    private lateinit var guideList: RecyclerView
    private lateinit var confirmButton: Button

    /**
     * Last bound station; findItemByPoi searches this field, so it must be assigned before that
     * search runs.
     */
    private var stationInfo: StationV3Info? = null
    private val itemList = ArrayList<StationItemData>()
    private lateinit var adapter: StationCardConfirmRecyclerAdapter
    private var listener: OnMapStationConfirmListener? = null
    /**
     * Set by each updateGuideText call and read on a guide click, so the opened URL follows the
     * most recent guide text.
     */
    private var guideInfo: StationGuideinfo? = null
    private var trackEntity: MapStationTrackEntity? = null
    /**
     * Kept so that a new height animation can cancel one still running.
     */
    private var heightAnimator: ValueAnimator? = null

    /**
     * The layout is inflated into this view first, so the findViewById lookups below can find
     * their children.
     */
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.map_station_card_sub_confirm_view, this)
        titleView = findViewById(R.id.tv_station_confrim_top_title)
        contentView = findViewById(R.id.iv_station_confirm_content_text)
        confirmBack = findViewById(R.id.map_station_confirm_back)
        guideList = findViewById(R.id.guide_list)
        guideList.layoutManager = LinearLayoutManager(context)
        confirmButton = findViewById(R.id.confirm_guide_destination)
        adapter = StationCardConfirmRecyclerAdapter()
        adapter.setListener(this)
        guideList.adapter = adapter
        contentView.setOnClickListener(this)
        confirmButton.setOnClickListener(this)
    }

    fun bindStationInfo(
        param: MapFlowSceneParam?,
        stationV3Info: StationV3Info?,
        rpcPoiBaseInfo: RpcPoiBaseInfo?,
        trackEntity: MapStationTrackEntity?,
        forceUpdate: Boolean?
    ) {
        val beforeTraceId = stationInfo
        val beforeIndex= getSelectIndex()
        val beforeFunctionArea = getSelectFunctionArea()
        this.stationInfo = stationV3Info
        this.trackEntity = trackEntity

        // A null station clears stationInfo and trackEntity but leaves the list, title and button
        // as they were.
        if (stationV3Info == null) return
        var itemData: StationItemData? = null
        var functionArea: StationV3FunctionArea? = null
        // findItemByPoi reads this.stationInfo, which was just set to the new station.
        rpcPoiBaseInfo?.also {
            itemData = findItemByPoi(it)
            functionArea = itemData?.functionArea
        }
        // Fallback when no POI matched: the station's default area, or else the first area; if the
        // area list is empty, the title becomes null and nothing else changes.
        if (functionArea == null) {
            functionArea = stationV3Info.defaultArea ?: stationV3Info.functionAreaList.firstOrNull()
        }
        titleView.text = functionArea?.functionArea
        functionArea?.also {
            // These returns leave bindStationInfo itself, because also is inline, so an area with
            // no POIs keeps the previous list, height and button text.
            val areaRecPoi = it.areaRecPoi ?: return
            if (areaRecPoi.isEmpty()) return
            val selectedPoi = itemData?.rpcPoi
            // With no matched POI, the guide text comes from the area's recommend-absorb POI
            // instead.
            if (selectedPoi == null) {
                updateGuideTextForArea(it, stationV3Info)
            } else {
                updateGuideText(selectedPoi, stationV3Info)
            }
            populateItems(it, rpcPoiBaseInfo)
            param?.also {
                // Unless forceReload is set, gray POIs are dropped before the height is computed.
                // The selected index is read from the filtered list.
                if (!it.forceReload) {
                    val resultList = ArrayList<StationItemData>()
                    for (data in itemList) {
                        if (data.rpcPoi == null || !data.rpcPoi!!.isGrayPoint()) {
                            resultList.add(data)
                        }
                    }
                    itemList.clear()
                    itemList.addAll(resultList)
                }
            }
            // The height is computed after filtering, so dropped gray rows take no space.
            setListHeight(getTargetHeight())
            adapter.updateData(itemList, forceUpdate)
            // The index is read from the filtered list, so it can differ from the POI's position
            // in the area.
            var newSelectedIndex = getSelectIndex()
            updateConfirmButtonText(newSelectedIndex)
            if (guideList.adapter == null) {
                guideList.adapter = adapter
            } else {
                // Same traceId, an equal area and the same selected index redraw only the selected
                // row; any other change redraws the whole list.
                if (beforeTraceId?.traceId == stationV3Info.traceId
                    && beforeFunctionArea == it
                    && beforeIndex == newSelectedIndex) {
                    if (newSelectedIndex != -1) {
                        adapter.notifyItemChanged(newSelectedIndex)
                    }
                } else {
                    adapter.notifyDataSetChanged()
                }
            }
            if (newSelectedIndex != -1) {
                guideList.scrollToPosition(newSelectedIndex)
            }
        }
    }

    /**
     * Returns the selected item's area, or else the first item's area, or null when the list is
     * empty.
     */
    private fun getSelectFunctionArea(): StationV3FunctionArea? {
        for (itemData in itemList) {
            if (itemData.isSelected) {
                return itemData.functionArea
            }
        }
        return itemList.firstOrNull()?.functionArea
    }

    /**
     * Cancelling the old animator runs its end listener, which sets that animator's end height;
     * setting startHeight afterwards overrides it. The target height comes from the current
     * itemList.
     */
    fun animateListHeight(startHeight: Int) {
        // 如果动画已经在运行，先取消之前的动画
        if (heightAnimator?.isRunning== true) {
            heightAnimator?.cancel()
        }

        // 立即设置初始高度（startHeight）
        setListHeight(startHeight)

        val end = getTargetHeight()
        // 创建新的 ValueAnimator
        heightAnimator = ValueAnimator.ofInt(startHeight, end)
        heightAnimator?.apply {
            addUpdateListener { animation ->
                // 在动画更新时设置列表的高度
                setListHeight(animation.animatedValue as Int)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                }

                // Also runs when the animation is cancelled.
                override fun onAnimationEnd(animation: Animator?) {
                    // 动画结束时，确保最终高度正确设置
                    setListHeight(end)
                }
            })
            start()
        }
    }

    /**
     * Selection is not changed here; the listener receives the tapped POI.
     */
    override fun onItemClick(rpcPoi: RpcPoi?) {
        listener?.onPoiSelected(rpcPoi)
    }

    fun getConfirmBackView(): View {
        return confirmBack
    }

    /**
     * Reports the last measured height, not a height just set through setListHeight before the
     * next layout pass.
     */
    fun getListCardHeight(): Int {
        return guideList.measuredHeight
    }

    /**
     * For each selected item, every gray POI of that item's whole area is reported, not only the
     * selected POI.
     */
    fun reportExposure() {
        for (itemData in itemList) {
            if (itemData.isSelected) {
                if (!CollectionUtil.isEmpty(itemData.functionArea?.areaRecPoi)) {
                    itemData.functionArea?.areaRecPoi?.forEach { poi ->
                        poi?.also {
                            if (it.isGrayPoint()) {
                                MapFlowOmegaUtils.trackPickupConfirmGrayPointSw(it)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Any index outside the list, including -1 for no selection, shows the default button text.
     */
    fun updateConfirmButtonText(selectedIndex: Int) {
        if (selectedIndex < 0 || selectedIndex >= itemList.size) {
            confirmButton.text =
                resources.getString(R.string.map_station_compose_confirm_button_text)
            return
        }
        val poi = itemList[selectedIndex].rpcPoi
        val startConfirmButtonInfo = poi?.extend_info?.startConfirmButtonInfo
        if (startConfirmButtonInfo != null && !startConfirmButtonInfo.content.isNullOrEmpty()) {
            confirmButton.text = startConfirmButtonInfo.content
        } else {
            confirmButton.text =
                resources.getString(R.string.map_station_compose_confirm_button_text)
        }
    }

    /**
     * Scans every area of the bound station and returns the first POI whose poi_id matches
     * ignoring case, wrapped as a selected item; returns null when there is no area list or no
     * match.
     */
    fun findItemByPoi(rpcPoiBaseInfo: RpcPoiBaseInfo): StationItemData? {
        if (stationInfo?.functionAreaList == null) {
            PoiBaseLog.log(TAG, "MStationV3Info.functinAreaList is null")
            return null
        }
        for (item in stationInfo?.functionAreaList ?: return null) {
            item?.also {
                if (it.areaRecPoi != null) {
                    for (subItem in it.areaRecPoi) {
                        if (subItem == null) continue
                        if (subItem.isBaseInfoValid() && subItem.isBaseInfoValid() &&
                                subItem.base_info.poi_id.equals(
                                    rpcPoiBaseInfo.poi_id,
                                    true
                                )
                        ) {
                            return StationItemData(it, subItem, true)
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * Index of the first selected item, or -1 when none is selected.
     */
    private fun getSelectIndex() : Int {
        for ((index,item) in itemList.withIndex()){
            if (item.isSelected) return index
        }
        return -1
    }

    // 列表最多显示 MAX_VISIBLE_ITEMS 行
    private fun getTargetHeight(): Int {
        // Example: with 2 items the height is 2 × 56 dp = 112 dp; with 6 items it is capped at 3.5
        // × 56 dp = 196 dp, so half a row shows at the bottom.
        val itemHeight = MapElementCommonUtil.dpToPx(context, ITEM_HEIGHT_DP).toFloat()
        return ((if (itemList.size.toFloat() <= MAX_VISIBLE_ITEMS) itemList.size.toFloat() else MAX_VISIBLE_ITEMS) * itemHeight).toInt()
    }

    /**
     * The layout params are assigned back so that the new height triggers a layout pass.
     */
    fun setListHeight(end :Int) {
        val layoutParams = guideList.layoutParams
        layoutParams.height = end
        guideList.layoutParams = layoutParams
    }

    /**
     * Replaces itemList only when the area has a POI list; a POI is marked selected when its
     * poi_id equals the given one ignoring case, so a null rpcPoiBaseInfo selects nothing.
     */
    fun populateItems(area: StationV3FunctionArea?, rpcPoiBaseInfo: RpcPoiBaseInfo?) {
        area?.also {
            it.areaRecPoi?.also { poiList ->
                itemList.clear()
                poiList?.forEach { poi ->
                    val selected =
                        (poi.isBaseInfoValid() && poi.base_info.poi_id.equals(rpcPoiBaseInfo?.poi_id, true))
                    itemList.add(StationItemData(it, poi, selected))
                }
            }
        }
    }

    /**
     * Priority: the POI's guide content, when both content and URL are set; otherwise the
     * station's bottomText; otherwise the view is hidden but keeps its layout space.
     */
    fun updateGuideText(
        selectedPoi: RpcPoi?,
        stationInfo: StationV3Info?
    ) {
        guideInfo = selectedPoi?.extend_info?.stationGuideinfo
        if (guideInfo != null
            && !TextUtils.isEmpty(guideInfo?.guideContent)
            && !TextUtils.isEmpty(guideInfo?.guideUrl)
        ) {
            contentView.visibility = VISIBLE
            contentView.text = MapElementUtils.INSTANCE.buildAttributedString(
                guideInfo?.guideContent,
                guideInfo?.contentAttribute
            )
        } else if (!TextUtils.isEmpty(stationInfo?.bottomText)) {
            contentView.visibility = VISIBLE
            MapElementCommonUtil.setTextWithTags(
                contentView,
                stationInfo?.bottomText,
                R.color.map_station_address_content_text_color
            )
        } else {
            contentView.visibility = INVISIBLE
        }
    }

    /**
     * The loop does not stop at a match, so the last POI with is_recommend_absorb == 1 wins; with
     * none, null is passed and the station text or hiding applies.
     */
    fun updateGuideTextForArea(area: StationV3FunctionArea?, stationV3Info: StationV3Info?) {
        var selectedRpcPoi: RpcPoi? = null
        if (area?.areaRecPoi != null) {
            area.areaRecPoi.forEach { poi ->
                if (poi == null) {
                    return@forEach  // 使用 return@forEach 来跳过当前循环
                }
                if (poi.base_info != null && poi.base_info.is_recommend_absorb == 1) {
                    selectedRpcPoi = poi
                }
            }
        }

        updateGuideText(selectedRpcPoi, stationV3Info)
    }


    /**
     * A guide text click notifies the listener first, then opens the URL stored by the last
     * updateGuideText.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.iv_station_confirm_content_text) {
            listener?.onGuideEntranceClick()
            MapElementCommonUtil.openUrl(v, guideInfo?.guideUrl)
            PoiBaseLog.log(
                TAG,
                "map_station_guide_entrance onClick : guideinfo $guideInfo"
            )
        } else if (id == R.id.confirm_guide_destination) {
            listener?.onDestinationClick()
        }
    }

    /**
     * Sets both flags, so a disabled button neither takes clicks nor shows as enabled.
     */
    fun setConfirmButtonClickableAndEnable(enable: Boolean) {
        confirmButton.isClickable = enable
        confirmButton.isEnabled = enable
    }

    fun setOnStationConfirmListener(listener: OnMapStationConfirmListener) {
        this.listener = listener
    }

    companion object {
        const val TAG = "StationSubConfirmView"
        const val ITEM_HEIGHT_DP = 56f
        /**
         * Half-row cap used by getTargetHeight.
         */
        const val MAX_VISIBLE_ITEMS = 3.5f
    }

    /**
     * Callbacks for an item tap, a confirm button press and a guide text tap.
     */
    interface OnMapStationConfirmListener {
        fun onPoiSelected(rpcPoi: RpcPoi?)
        fun onDestinationClick()
        fun onGuideEntranceClick()
    }
}
