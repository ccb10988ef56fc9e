/*
 * Shows a station card section with a title, a list of the station's function areas (one marked as
 * selected), a guide or bottom text line and a confirm button. updateStationInfo picks the
 * selected area and its recommended POI, rebuilds itemDataList, sizes the list and then hands the
 * data to the adapter. getSelectIndex and getBubbleText read that same list later. Row clicks go
 * to the compose listener, and so do button clicks, unless buttonState is 3, in which case they go
 * to mOnNextStepClickListener. The list height comes from the item count and can be animated from
 * a start height the caller gives.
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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.map.element.card.station.model.MapStationTrackEntity
import com.didi.map.element.card.station.view.confirm.StationItemData
import com.didi.map.element.card.station.view.functionArea.StationCardFunctionAreaAdapter
import com.didi.map.element.draw.R
import com.didi.map.element.utils.MapElementCommonUtil
import com.didi.map.element.utils.MapElementUtils
import com.didi.map.element.utils.ResizeTextView
import com.sdk.poibase.PoiBaseLog
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.RpcPoiBaseInfo
import com.sdk.poibase.model.StationGuideinfo
import com.sdk.poibase.model.poi.StationV3FunctionArea
import com.sdk.poibase.model.poi.StationV3Info

/**
 * Implements both the view click listener and the adapter's item listener, so one instance handles
 * button, text and row clicks.
 */
class StationSubFunAreaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener,
    StationCardFunctionAreaAdapter.OnItemClickListener {

    private val topTitleView: ResizeTextView
    private val listView: RecyclerView
    private val confirmButton: Button
    private val contentTextView: ResizeTextView

    /**
     * Stays null until setOnStationListListener is called; until then, row clicks and
     * non-next-step button clicks do nothing.
     */
    private var composeListener: StationCardComposeView.IMapStationComposeListener? = null
    private var adapter: StationCardFunctionAreaAdapter? = null

    private var stationInfo:StationV3Info? = null
    private var trackEntity:MapStationTrackEntity? = null

    /**
     * Kept from the last updateGuideContent call so that a click on the content text uses the
     * guide currently shown.
     */
    private var guideInfo: StationGuideinfo? = null

    var mOnNextStepClickListener: OnNextStepClickListener? = null
    /**
     * Holds one entry per function area, rebuilt in place by updateItemList; the adapter receives
     * this same list through updateData.
     */
    private val itemDataList = ArrayList<StationItemData>()
    private var heightAnimator: ValueAnimator? = null

    /**
     * Stays -1 until setButtonState is called; only 2 and 3 change the button text, and onClick
     * checks only for 3.
     */
    private var buttonState = -1

    init {
        LayoutInflater.from(context).inflate(R.layout.map_station_card_sub_view, this, true)
        topTitleView = findViewById(R.id.tv_station_confrim_top_title)
        contentTextView = findViewById(R.id.iv_station_confirm_content_text)
        listView = findViewById(R.id.guide_list)
        listView.layoutManager = LinearLayoutManager(context)
        confirmButton = findViewById(R.id.confirm_guide_destination)

        adapter = StationCardFunctionAreaAdapter()
        adapter?.setListener(this)
        listView.adapter = adapter

        contentTextView.setOnClickListener(this)
        confirmButton.setOnClickListener(this)
    }

    /**
     * The area is chosen in this order: the area holding a POI whose id matches rpcPoiBaseInfo,
     * then defaultArea, then the first area. The POI is chosen in this order: the matched POI,
     * then findRecommendAbsorbPoi, then the area's first recommended POI.
     */
    fun updateStationInfo(
        stationV3Info: StationV3Info?,
        rpcPoiBaseInfo: RpcPoiBaseInfo?,
        trackEntity: MapStationTrackEntity?,
        guideShow: Boolean?
    ){
        val oldStationInfo = this.stationInfo
        // Read before itemDataList is rebuilt, so the refresh choice below can compare the old and
        // new selection.
        val lastSelectIndex = getSelectIndex()

        this.stationInfo = stationV3Info
        this.trackEntity = trackEntity
        // stationInfo and trackEntity are already replaced at this point, so an early return
        // leaves them updated while itemDataList keeps its previous entries.
        if (stationV3Info == null || stationV3Info.functionAreaList == null) {
            return
        }

        topTitleView.setText(stationV3Info.topTitle)

        var functionArea:StationV3FunctionArea? = null
        var rpcPoi:RpcPoi?  = null

        if (rpcPoiBaseInfo != null) {
            // findStationItemData reads this.stationInfo, so the assignment above must come before
            // this call.
            val stationItemData = findStationItemData(rpcPoiBaseInfo)
            if (stationItemData != null) {
                functionArea = stationItemData.functionArea
                rpcPoi = stationItemData.rpcPoi
            }
        }

        if (functionArea == null) {
            functionArea = stationV3Info.defaultArea
        }

        if (functionArea == null) {
            functionArea = stationV3Info.functionAreaList.firstOrNull()
        }

        // Reached when the area list is empty and there is no default; the title is already set,
        // but the list and the text are left unchanged.
        if (functionArea == null) {
            return
        }

        if (rpcPoi == null) {
            rpcPoi = functionArea.findRecommendAbsorbPoi()
        }

        if (rpcPoi == null) {
            rpcPoi = functionArea.areaRecPoi?.firstOrNull()
        }

        updateGuideContent(rpcPoi, stationV3Info)
        updateItemList(functionArea)
        // getTargetHeight counts itemDataList, so this call must come after updateItemList.
        setListHeight(getTargetHeight())
        adapter?.updateData(itemDataList, guideShow)

        val currentSelectIndex = getSelectIndex()
        if (listView.adapter == null) {
            listView.adapter = adapter
        }  else if(oldStationInfo?.traceId == stationV3Info.traceId && lastSelectIndex == currentSelectIndex) {
            // Same station and same selection: only the selected row is refreshed
            if (currentSelectIndex != -1) {
                adapter?.notifyItemChanged(currentSelectIndex)
            }
        } else {
            adapter?.notifyDataSetChanged()
        }

        // Scrolls so that the selected row is visible; for example, index 4 would otherwise sit
        // below the roughly 3.5 visible rows.
        if (currentSelectIndex != -1) {
            listView.scrollToPosition(currentSelectIndex)
        }
    }

    /**
     * Searches the areas in list order and returns the first POI with valid base info whose poi_id
     * matches ignoring case; null areas and null POIs are skipped. The result is marked as
     * selected.
     */
    private fun findStationItemData(rpcPoiBaseInfo: RpcPoiBaseInfo): StationItemData? {
        if (stationInfo == null || stationInfo?.functionAreaList == null) {
            PoiBaseLog.log(TAG, "MStationV3Info.functinAreaList is null")
            return null
        }

        stationInfo?.functionAreaList?.forEach { functionArea ->
            if (functionArea?.areaRecPoi != null) {
                for (areaRecPoi in functionArea?.areaRecPoi!!) {
                    if (areaRecPoi == null) {
                        continue
                    }

                    if (areaRecPoi.isBaseInfoValid() && areaRecPoi.isBaseInfoValid() && areaRecPoi.base_info.poi_id.equals(
                            rpcPoiBaseInfo.poi_id,
                            true
                        )){
                        return StationItemData(functionArea, areaRecPoi, true)
                    }
                }
            }
        }

        return null
    }

    /**
     * An area is marked selected when it equals newSelectedArea; passing null marks none, so
     * getSelectIndex then returns -1. If there is no area list, the previous items stay.
     */
    fun updateItemList(newSelectedArea: StationV3FunctionArea?) {
        val functionAreaList = stationInfo?.functionAreaList
        if (functionAreaList != null) {
            itemDataList.clear()
            for (areaItem in functionAreaList) {
                itemDataList.add(StationItemData(areaItem, null, areaItem == newSelectedArea))
            }
        }
    }

    /**
     * The guide text is used only when both guideContent and guideUrl are non-empty; otherwise
     * bottomText is shown with tag styling. If there is neither, the view becomes INVISIBLE and
     * still keeps its layout space.
     */
    private fun updateGuideContent(selectedPoi: RpcPoi?, stationV3Info: StationV3Info?) {
        guideInfo = selectedPoi?.extend_info?.stationGuideinfo
        if (guideInfo != null && !TextUtils.isEmpty(guideInfo?.guideContent) && !TextUtils.isEmpty(
                guideInfo?.guideUrl
            )
        ) {
            contentTextView.visibility = View.VISIBLE
            contentTextView.text = MapElementUtils.INSTANCE.buildAttributedString(
                guideInfo?.guideContent,
                guideInfo?.contentAttribute
            )
        } else if (!TextUtils.isEmpty(stationV3Info?.bottomText)) {
            contentTextView.visibility = View.VISIBLE
            MapElementCommonUtil.setTextWithTags(
                contentTextView,
                stationV3Info?.bottomText,
                R.color.map_station_address_content_text_color
            )
        } else {
            contentTextView.visibility = View.INVISIBLE
        }
    }

    /**
     * Returns -1 when no entry is selected or the list is empty.
     */
    private fun getSelectIndex():Int {
        return itemDataList.indexOfFirst { it.isSelected }
    }

    /**
     * Falls back to the first area when none is selected, and returns null for an empty list.
     */
    private fun getSelectFunctionArea(): StationV3FunctionArea? {
        itemDataList.forEach {
            if (it.isSelected){
                return it.functionArea
            }
        }

        return itemDataList.firstOrNull()?.functionArea
    }

    override fun onClick(view: View?) {
        when(view?.id) {
            R.id.iv_station_confirm_content_text -> {
                // Opens the URL of the guide stored by the last update.
                MapElementCommonUtil.openUrl(view, guideInfo?.guideUrl)
                PoiBaseLog.log(TAG, " map_station_guide_entrance onClick : guidideinfo $guideInfo")
            }

            R.id.confirm_guide_destination -> {
                // State 3 means a next step; every other state, including -1 and 2, hides the
                // card.
                if (buttonState == 3) {
                    mOnNextStepClickListener?.onNextStepClick()
                } else {
                    composeListener?.onCardHidden()
                }
            }
        }
    }

    /**
     * Wraps the selected area's name in double quotes and appends a string resource; for example,
     * an area named A gives "A" followed by that text.
     */
    fun getBubbleText(): String {
        val sb = StringBuilder()
        sb.append("\"")
        sb.append(getSelectFunctionArea()?.functionArea)
        sb.append("\"")
        sb.append(resources.getString(R.string.map_station_rec_departure_text))
        return sb.toString()
    }

    fun setOnStationListListener(listener: StationCardComposeView.IMapStationComposeListener?) {
        composeListener = listener
    }

    fun setConfirmButtonClickableAndEnable(flag: Boolean) {
        confirmButton.isClickable = flag
        confirmButton.isEnabled = flag
    }

    /**
     * measuredHeight reflects the last measure pass, so it is 0 before the first layout.
     */
    fun getListCardHeight(): Int {
        return listView.measuredHeight
    }

    fun setButtonState(state: Int) {
        buttonState = state
        if (buttonState == 2) {
            confirmButton.setText(R.string.map_station_card_confirm_button_text)
        } else if (buttonState == 3) {
            confirmButton.setText(R.string.map_station_confirm_button_next_step_text)
        }
    }

    /**
     * The params are assigned back to the view so that the new height takes effect.
     */
    fun setListHeight(height: Int) {
        val lp = listView.layoutParams
        lp.height = height
        listView.layoutParams = lp
    }

    private fun getTargetHeight(): Int {
        // The row count is capped at 3.5 so that half of the fourth row shows. For example, 2
        // items give 2 × 56dp = 112dp, while 5 items give 3.5 × 56dp = 196dp, converted to pixels
        // and truncated.
        val visibleItems = if (itemDataList.size.toFloat() > MAX_VISIBLE_ITEMS) MAX_VISIBLE_ITEMS else itemDataList.size.toFloat()
        return (visibleItems * MapElementCommonUtil.dpToPx(context, ITEM_HEIGHT_DP)).toInt()
    }

    /**
     * A running animator is cancelled first so that two animators don't write the height at once.
     * On Android, cancel also calls onAnimationEnd, so the old animation snaps to its own target
     * just before the new start height is set.
     */
    fun animateListHeight(startHeight: Int) {
        if (heightAnimator != null && heightAnimator!!.isRunning) {
            heightAnimator!!.cancel()
        }

        setListHeight(startHeight)

        val targetHeight = getTargetHeight()

        heightAnimator = ValueAnimator.ofInt(startHeight, targetHeight)
        heightAnimator?.addUpdateListener(ValueAnimator.AnimatorUpdateListener { animation ->
            val height = animation.getAnimatedValue() as Int
            setListHeight(height)
        })
        heightAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                // Sets the exact target at the end, so the last frame always matches
                // getTargetHeight at the time the animation started.
                setListHeight(targetHeight)
            }
        })
        heightAnimator?.start()
    }

    /**
     * The click is only forwarded; itemDataList changes only through updateStationInfo or
     * updateItemList.
     */
    override fun onItemClick(area: StationV3FunctionArea?) {
        composeListener?.onFunctionAreaSelected(area)
    }

    interface OnNextStepClickListener {
        fun onNextStepClick()
    }

    companion object {

        const val TAG = "StationSubConfirmView"

        /**
         * A float, so that a fractional row count can be shown.
         */
        const val MAX_VISIBLE_ITEMS = 3.5f
        const val ITEM_HEIGHT_DP = 56f

    }
}
