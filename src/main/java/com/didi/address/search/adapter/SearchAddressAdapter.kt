/*
 * Feeds a list view with rows for a list of RpcPoi items, choosing a query, city or POI row view
 * from each item's base_info.type, and sends row taps to an OnItemSelectedListener. setData stores
 * the list, the fromSearch flag and the tracking parameter that the click handlers pass on, but
 * does not refresh the list, so a notifyDataSetChanged call has to follow it. getView reuses
 * convertView through a holder kept in the view's tag and rebinds the data and click listeners on
 * every call. The adapter also serves as the list's scroll listener and hides the soft keyboard
 * once scrolling starts.
 */
package com.didi.address.search.adapter

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.didi.address.R
import com.didi.address.fastframe.CollectionUtil
import com.didi.address.search.widget.SearchAddressSubPoiView
import com.didi.address.search.widget.itemview.CityItemView
import com.didi.address.search.widget.itemview.PoiItemView
import com.didi.address.search.widget.itemview.QueryItemView
import com.sdk.address.address.widget.SweepView
import com.sdk.poibase.PoiBaseBamaiLog
import com.sdk.poibase.PoiBaseLog
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.RpcPoiBaseInfo
import com.sdk.poibase.model.recsug.RpcRecSug

class SearchAddressAdapter(private val context: Context) : BaseAdapter(), AbsListView.OnScrollListener {
    private var fromSearch = false
    private var listener: OnItemSelectedListener? = null
    private var poiList: List<RpcPoi?>? = null
    private var trackParameter: RpcRecSug.TrackParameterForChild? = null
    /**
     * Combined with fromSearch for the flag passed to bindPoi, so POI rows get true only when both
     * are true.
     */
    private var enabled = true

    override fun getCount(): Int {
        return CollectionUtil.collectionSize(poiList)
    }

    override fun getItem(position: Int): RpcPoi? {
        // Returns null for a null or empty list, a negative position or one past the end, so
        // callers such as getSubPoiType can probe position + 1 without a bounds check.
        if (poiList.isNullOrEmpty() || position < 0) {
            return null
        }
        poiList?.let {
            if (position >= it.size) {
                return null
            }
        }
        return poiList?.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        val poi = getItem(position)
        // Only the exact strings "query" and "city" select a special row; any other type, a
        // missing base_info or a null item falls back to TYPE_POI.
        return if (poi?.base_info?.type == "query") {
            TYPE_QUERY
        } else {
            if (poi?.base_info?.type == "city") TYPE_CITY else TYPE_POI
        }
    }

    override fun getViewTypeCount(): Int {
        // Must match the three distinct type values 0..2 returned by getItemViewType, since the
        // list keeps one recycle pool per type.
        return VIEW_TYPE_COUNT
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var itemView = convertView
        val poi = getItem(position)
        // Computed before the type switch because it looks at the following row, not at this one.
        val type = getSubPoiType(position)
        // When the item is null nothing is bound, and the method returns convertView unchanged or
        // the blank fallback view below.
        poi?.let {
            when (getItemViewType(position)) {
                TYPE_POI -> {
                    val poiVh: PoiViewHolder
                    val poiView = itemView
                    if (poiView == null) {
                        val poiItemView = PoiItemView(context)
                        poiVh = PoiViewHolder(poiItemView)
                        poiItemView.tag = poiVh
                        itemView = poiItemView
                    } else {
                        // A recycled view whose tag is not a PoiViewHolder is handed back as it
                        // is, without binding, and only a debug message is logged.
                        if (poiView.tag !is PoiViewHolder) {
                            PoiBaseLog.debug(TAG, "SearchAddressAdapter getView itemView.tag is null !!!")
                            return poiView
                        }
                        poiVh = poiView.tag as PoiViewHolder
                    }
                    poiVh.getItemView().apply {
                        // Listeners are set again on every bind because the lambdas capture this
                        // row's poi and position; a recycled view would otherwise report the item
                        // it showed before.
                        findViewById<LinearLayout>(R.id.item_container).setOnClickListener { v -> onPoiDetailClick(poi, position, v) }
                        findViewById<SweepView>(R.id.sweep_view).setOnClickListener{v -> onPoiSweepClick(poi, position, v)}
                        findViewById<LinearLayout>(R.id.line_layout).setOnClickListener{v -> onPoiJumpClick(poi, position, v)}
                        findViewById<SearchAddressSubPoiView>(R.id.view_subpoi).setOnItemClickLister { subPoi, subPosition -> onSubPoiClick(position, poi, subPoi, subPosition) }
                        bindPoi(poi, fromSearch && enabled, Gravity.TOP, type)
                    }
                }
                TYPE_QUERY -> {
                    val quVh: QueryViewHolder
                    val quView = itemView
                    if (quView == null) {
                        val quItemView = QueryItemView(context)
                        quVh = QueryViewHolder(quItemView)
                        quItemView.tag = quVh
                        itemView = quItemView
                    } else {
                        // Casts the tag directly and relies on the list passing back only
                        // convertViews created for the same view type.
                        quVh = quView.tag as QueryViewHolder
                    }
                    quVh.getItemView().apply {
                        findViewById<ConstraintLayout>(R.id.container_item_cl)
                            .setOnClickListener { v -> onQueryItemClick(poi, position, v) }
                        findViewById<SweepView>(R.id.sweep_view).setOnClickListener { v -> onQuerySweepClick(poi, position, v) }
                        bindQuery(poi, position, fromSearch, Gravity.TOP)
                    }
                }
                TYPE_CITY -> {
                    val cityVh: CityViewHolder
                    val cityItemView = itemView
                    if (cityItemView == null) {
                        val cityView = CityItemView(context)
                        cityVh = CityViewHolder(cityView)
                        cityView.tag = cityVh
                        itemView = cityView
                    } else {
                        cityVh = cityItemView.tag as CityViewHolder
                    }

                    cityVh.getItemView().apply {
                        findViewById<ConstraintLayout>(R.id.container_item_cl)
                            .setOnClickListener { v -> onBaseInfoClick(poi, v) }
                        bindCity(poi, position)
                    }
                }
                else -> {}
            }
        }
        // Used when no row view exists, for example when the item is null and there is no
        // convertView, so getView never returns null.
        return itemView ?: View(context).apply {
            PoiBaseLog.debug(TAG, "SearchAddressAdapter getView is null !!!")
        }

    }

    fun getContext(): Context {
        return context
    }


    /**
     * Any exception thrown while notifying observers is logged and swallowed instead of
     * propagating to the caller.
     */
    override fun notifyDataSetChanged() {
        try {
            super.notifyDataSetChanged()
        } catch (e: Exception) {
            PoiBaseBamaiLog.logFormat(TAG, "notifyDataSetChanged Exception : $e")
        }
    }

    override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {

    }

    override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
        // Every non-idle state, whether a touch scroll or a fling, hides the keyboard using the
        // scrolled list's window token.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).apply {
                hideSoftInputFromWindow(view?.windowToken, 0)
            }
        }
    }

    /**
     * Returns TYPE_CITY only when a next row exists and is a city row. For example, with [poi,
     * city], position 0 gives TYPE_CITY, while position 1, the last row, gives TYPE_POI.
     */
    private fun getSubPoiType(position: Int): Int {
        val nextPoi = getItem(position + 1)
        return if (poiList != null && position != poiList?.size?.minus(1) && nextPoi != null && getItemViewType(
                position + 1
            ) == TYPE_CITY
        ) TYPE_CITY else TYPE_POI
    }

    private fun onSubPoiClick(
        position: Int,
        poi: RpcPoi?,
        subPoi: RpcPoi?,
        subPosition: Int
    ) {
        listener?.let {
            // Overwrites the sub POI's displayname with its fullname in place before forwarding,
            // so the change persists on that object; the parent poi goes last and subPosition
            // marks which child was tapped.
            if (!TextUtils.isEmpty(subPoi?.base_info?.fullname))
                subPoi!!.base_info.displayname = subPoi.base_info.fullname
            it.onDetailSelected(fromSearch, subPoi, trackParameter, position, subPosition, "detail", poi)
        }

    }

    private fun onPoiDetailClick(poi: RpcPoi?, position: Int, view: View?) {
        listener?.apply {
            // A subPosition of -1 and no parent poi mark a tap on the main row rather than on a
            // sub POI.
            onDetailSelected(fromSearch, poi, trackParameter, position, -1, "detail", null)
        }

    }

    /**
     * Taps on the sweep view of both POI and query rows end in onPoiSelected, not in the detail
     * callback.
     */
    private fun onPoiSweepClick(poi: RpcPoi?, position: Int, view: View?) {
        listener?.apply {
            onPoiSelected(fromSearch, poi, position)
        }

    }

    private fun onPoiJumpClick(poi: RpcPoi?, position: Int, view: View?) {
        listener?.apply {
            // The event id comes from the item's jumpInfo type and is passed as null when
            // extend_info or jumpInfo is missing.
            onDetailSelected(
                fromSearch,
                poi,
                trackParameter,
                position,
                -1,
                poi?.extend_info?.jumpInfo?.type,
                null
            )
        }
    }

    private fun onQueryItemClick(poi: RpcPoi?, position: Int, view: View?) {
        listener?.apply {
            onQuerySelected(fromSearch, poi, position)
        }
    }

    private fun onQuerySweepClick(poi: RpcPoi?, position: Int, view: View?) {
        listener?.apply {
            onPoiSelected(fromSearch, poi, position)
        }
    }

    private fun onBaseInfoClick(poi: RpcPoi?, view: View?) {
        // Items without base_info are ignored, and only those with clickable equal to 1 reach the
        // listener.
        val baseInfo = poi?.base_info ?: return
        if (baseInfo.clickable == 1){
            listener?.onBaseInfoSelected(baseInfo)
        }
    }


    fun isEnabled(): Boolean {
        return enabled
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener?) {
        this.listener = listener
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * Stores the list by reference, so later changes to that list show up on the next getView once
     * the list view is refreshed.
     */
    fun setData(fromSearch: Boolean, list: List<RpcPoi?>?, trackParameter: RpcRecSug.TrackParameterForChild?) {
        this.fromSearch = fromSearch
        poiList = list
        this.trackParameter = trackParameter

    }

    /**
     * onDetailSelected receives the eventId and, for sub POI taps only, the parent poi as
     * poiDetail.
     */
    interface OnItemSelectedListener {
        fun onPoiSelected(fromSearch: Boolean, poi: RpcPoi?, position: Int)
        fun onQuerySelected(fromSearch: Boolean, poi: RpcPoi?, position: Int)
        fun onDetailSelected(
            fromSearch: Boolean,
            poi: RpcPoi?,
            parameter: RpcRecSug.TrackParameterForChild?,
            position: Int,
            subPosition: Int,
            eventId: String?,
            poiDetail: RpcPoi?
        )

        fun onBaseInfoSelected(baseInfo: RpcPoiBaseInfo)
    }

    /**
     * The init block's cast throws if the view is not a PoiItemView; getView always builds it from
     * a new PoiItemView.
     */
    inner class PoiViewHolder(itemView: View) {
        private val itemView: PoiItemView

        init {
            this.itemView = itemView as PoiItemView
        }

        fun getItemView(): PoiItemView = itemView
    }

    inner class QueryViewHolder(itemView: View) {
        private val itemView: QueryItemView

        init {
            this.itemView = itemView as QueryItemView
        }

        fun getItemView(): QueryItemView  = itemView
    }

    inner class CityViewHolder(itemView: View) {
        private val itemView: CityItemView

        init {
            this.itemView = itemView as CityItemView
        }

        fun getItemView(): CityItemView  = itemView
    }


    companion object {
        const val DEFAULT_FLAGS = Gravity.TOP
        const val VIEW_TYPE_COUNT = 3
        /**
         * These three values are the view types returned by getItemViewType and counted by
         * VIEW_TYPE_COUNT.
         */
        const val TYPE_POI = 0
        const val TYPE_QUERY = 1
        const val TYPE_CITY = 2
        const val TAG = "SearchAddressAdapter"

        const val STATE_NONE = 0
        const val STATE_ACTIVE = 1
        const val STATE_SWEPT = 2
    }

}
