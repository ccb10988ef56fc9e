/*
 * Shows the trip as one vertical list of SearchAddressWayPointItem rows: a start row (type 1), way
 * point rows (type 5) and an end row (type 2), and keeps them in step with the shared
 * SearchAddressViewModel. bindFragment must run before restoreWayPoints or any click handler,
 * because every path reads the lateinit viewModel. restoreWayPoints builds the rows from the
 * model, while add, delete and transpose clicks change the rows and the model's wayPoints list
 * together. setQueryForCurrent and fillWayPointInfo send text and chosen addresses to the row
 * picked by the model's pointType and pointIndex. After most changes, resolveFocusedItem moves
 * input to the first row still editing, or calls confirmWayPoints when none is.
 */
package com.didi.address.search.widget.waypoit

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.didi.address.R
import com.didi.address.search.viewmodel.SearchAddressViewModel
import com.didi.address.util.AddressTrack
import com.didi.nav.driving.sdk.base.utils.LocationPermissionHelper
import com.didi.sdk.util.ToastHelper
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.RpcPoiBaseInfo
import com.sdk.poibase.model.search.RpcPoiWithParent

/**
 * 添加途经点view
 *
 * 地址类型：1 起点，2 终点，5 途经点
 */
class SearchAddressWayPointContainer : FrameLayout {

    /**
     * Passed to each new row's bindViewModel. It stays null until bindFragment runs, and rows
     * created before then are added without that binding.
     */
    private var fragment: Fragment? = null

    /**
     * 默认最大途经点数量
     */
    private var maxWayPointCount = DEFAULT_MAX_WAY_POINT_COUNT

    /**
     * 删除监听器
     */
    private var deleteListener: OnDeleteListener = object : OnDeleteListener {
        // The index is the deleted row's position in the container. The view is removed before the
        // hints are renumbered and the add button is re-checked, so both count the rows that
        // remain. Focus then moves to the first row still editing, or the points are confirmed.
        override fun onDelete(view: View, index: Int) {
            val container = findViewById<LinearLayout>(R.id.way_point_item_container)
            container?.let {
                AddressTrack.trackWaypointDeleteClick(viewModel.addressParam, "waypoint$index")
                container.removeView(view)
                // Row positions are one ahead of wayPoints positions because row 0 is the start
                // row, so deleting row 2 removes wayPoints[1].
                removeWayPointData(index)
                updateWayPointHints()
                updateAddButtonState()
                resolveFocusedItem(container.childCount)
            }
        }
    }

    /**
     * Set only in bindFragment. Reading it earlier, from restore, a click or a delete, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: SearchAddressViewModel

    /**
     * Gets the view model scoped to the given fragment and stores the fragment for rows added
     * later. It shows the add button only when the search parameters allow way points, and hides
     * the transpose button when the page was entered from the 80 bubble page.
     */
    fun bindFragment(fragment: Fragment) {
        this.fragment = fragment
        viewModel = ViewModelProviders.of(fragment).get(SearchAddressViewModel::class.java)
        var addVisibility = View.VISIBLE
        val searchParam = viewModel.addressParam

        //判断是否禁用添加
        if (searchParam.isSupportAddWayPoint) {
            addVisibility = View.VISIBLE
        } else {
            addVisibility = View.GONE
        }
        findViewById<ImageView>(R.id.add_way_point).visibility = addVisibility

        //80气泡页对接过来禁用转置
        var transVisibility = View.VISIBLE
        if (!viewModel.addressParam.is80BubblePageInto) {
            transVisibility = View.VISIBLE
        } else {
            transVisibility = View.GONE
        }
        findViewById<ImageView>(R.id.transpose_way_point).visibility = transVisibility
    }

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    /**
     * Called from every constructor, so the inflated add and transpose buttons exist and have
     * click handlers before bindFragment looks them up.
     */
    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.address_search_way_point_container, this)
        val addWayPoint = findViewById<ImageView>(R.id.add_way_point)
        addWayPoint.setOnClickListener { v -> onAddWayPointClick(v) }
        val transposeWayPoint = findViewById<ImageView>(R.id.transpose_way_point)
        transposeWayPoint.setOnClickListener { v -> onTransposeClick(v) }
    }

    private fun removeWayPointData(index: Int) {
        // Converts a row position to a list position. A null list or an out-of-range position is
        // ignored, so the rows and the list can drift apart without any error.
        val pos = index - 1
        viewModel.wayPoints?.let {
            if (pos >= 0 && pos < it.size) {
                it.removeAt(pos)
            }
        }
    }

    /**
     * Creates a row, binds it to the fragment when one is set, and may schedule the keyboard
     * before the row is attached. It then sets the delete callback and loads the address with its
     * type and way point index.
     */
    private fun addWayPointItem(address: RpcPoiBaseInfo?, addressType: Int, indexWayPoints: Int = 0, indexOnTable: Int = 0, withFocus: Boolean = false) {
        val item = SearchAddressWayPointItem(context)
        fragment?.let {
            item.bindViewModel(it)
        }

        if (withFocus) {
            item.scheduleShowInput()
        }

        item.setOnDeleteListener(deleteListener)
        item.updateWayPoint(address, addressType, indexWayPoints, true)
        // Any indexOnTable above 0 inserts at that position, and 0 appends, so a row can never be
        // inserted at position 0. With rows [start, wp, end], addEmptyWayPoint passes 2, which
        // puts the new row before the end row.
        if (indexOnTable > 0) {
            findViewById<LinearLayout>(R.id.way_point_item_container).addView(item, indexOnTable)
        } else {
            findViewById<LinearLayout>(R.id.way_point_item_container).addView(item)
        }
    }

    private fun updateAddButtonState() {
        val wayPointCount = findViewById<LinearLayout>(R.id.way_point_item_container).childCount
        // Counts every row, start and end included, against the limit. With the default of 5, a
        // start row, three way points and an end row disable the add button.
        val isEnable = wayPointCount < maxWayPointCount
        findViewById<ImageView>(R.id.add_way_point).isEnabled = isEnable
    }

    private fun countWayPoints(wayPoints: ArrayList<RpcPoiWithParent>?): Int {
        // Returns 1 for a null or empty list, otherwise the list size. In restoreWayPoints the
        // list has just gained an element, so the size is what it returns there.
        return if (wayPoints == null || wayPoints.isEmpty() || wayPoints.size <= 0) 1 else wayPoints.size
    }

    /**
     * 添加一个空的中间点
     *
     */
    private fun addEmptyWayPoint() {
        // The new way point has an empty base info, so its row starts blank.
        val wayPoint = RpcPoiWithParent()
        val poi = RpcPoi()
        val base_info = RpcPoiBaseInfo()
        poi.base_info = base_info
        wayPoint.currentPoi = poi
        val wayPointCount = findViewById<LinearLayout>(R.id.way_point_item_container).childCount
        // Uses the position of the last row, normally the end row, so the new row goes just before
        // it and the end row moves down one. With [start, w1, end], indexOnTable is 2, the list
        // grows to [w1, new], and row 2 matches wayPoints[1].
        val indexOnTable = wayPointCount - 1
        // An empty list is replaced as well as a null one, before the new point is appended.
        if (viewModel.wayPoints == null || viewModel.wayPoints.isEmpty()) {
            viewModel.wayPoints = ArrayList()
        }

        viewModel.wayPoints.add(wayPoint)
        // Points the model at the new row, so later queries and chosen addresses go to it.
        viewModel.pointType = 5
        viewModel.pointIndex = indexOnTable

        addWayPointItem(base_info, 5, indexOnTable, indexOnTable, true)
        updateAddButtonState()
    }

    /**
     * 把焦点定在第一次获取焦点的输入框
     */
    private fun resolveFocusedItem(childCount: Int) {
        // Scans the rows from the top. The first row that is editing becomes the current point,
        // and its input is shown. A row with a null type stops the scan without changing the
        // model. When no row is editing, the way points are confirmed.
        for (index in 0 until childCount) {
            val child = findViewById<LinearLayout>(R.id.way_point_item_container).getChildAt(index) as SearchAddressWayPointItem

            if (child.isEditing) {
                val addressType = child.addressType
                addressType?.let {
                    if (addressType == 5) {
                        viewModel.pointIndex = child.indexOfContainer
                    }

                    viewModel.pointType = addressType
                    child.scheduleShowInput()
                }
                return
            }
        }
        viewModel.confirmWayPoints()
    }

    /**
     * Returns true when any row reports isMyLocation, which is the only case where transpose
     * checks location permission.
     */
    private fun hasFilledItem(): Boolean {
        val childCount = findViewById<LinearLayout>(R.id.way_point_item_container).childCount
        for (index in 0 until childCount) {
            val child = findViewById<LinearLayout>(R.id.way_point_item_container).getChildAt(index) as SearchAddressWayPointItem
            if (child.isMyLocation()) {
                return true
            }
        }
        return false
    }

    private fun onAddWayPointClick(v: View) {
        // An empty query is sent to debounceSearch before the row is added. The tracking label
        // reads pointIndex after addEmptyWayPoint has set it to the new row.
        viewModel.debounceSearch("")
        addEmptyWayPoint()
        updateWayPointHints()
        val searchParam = viewModel.addressParam
        if (searchParam != null) {
            AddressTrack.trackWaypointAddClick(searchParam, "waypoint" + viewModel.pointIndex)
        }
    }

    /**
     * Transpose needs location permission only when some row uses the current location. If
     * location is not ready, a toast is shown and nothing is swapped. The cast requires the view
     * to be hosted in a FragmentActivity.
     */
    private fun onTransposeClick(view: View) {
        if (hasFilledItem()) {
            val context = context
            if (!LocationPermissionHelper.isLocationReadyForActivity(context as FragmentActivity)) {
                val toast = context.resources.getString(R.string.address_my_location_acquisition_failed)
                ToastHelper.showShortInfoText(context, toast)
                return
            }
        }
        refreshWayPoints()
        AddressTrack.trackWaypointTranspositionClick(viewModel.addressParam)
    }

    /**
     * Numbers the way point rows by their position, starting at 1 because row 0 is the start row.
     * Rows [start, wp, wp, end] get hints 1 and 2, and rows of other types are skipped.
     */
    private fun updateWayPointHints() {
        val wayPointCount = findViewById<LinearLayout>(R.id.way_point_item_container).childCount
        for (index in 1 until wayPointCount) {
            val item = findViewById<LinearLayout>(R.id.way_point_item_container).getChildAt(index) as SearchAddressWayPointItem
            if (5 == item.addressType) {
                item.setWayPointHint(index)
            }
        }
    }

    /**
     * 恢复界面上的途经点
     */
    fun restoreWayPoints() {
        if (context == null) {
            return
        }

        val searchParam = viewModel.addressParam
        // A value of -1 keeps the default limit.
        if (searchParam.wayPointMaxNum != -1) {
            maxWayPointCount = searchParam.wayPointMaxNum
        }

        // Rows are appended in order: start, then way points, then end. Each one is added only
        // when its display name is not empty and the row count is still under the limit. A missing
        // start row therefore shifts every later row up one position.
        val startPoint = viewModel.startPoint
        if (startPoint != null) {
            val address = startPoint.currentPoiBaseInfo
            val fakeName = address?.displayname
            if (fakeName != null && fakeName.isNotEmpty() && (findViewById<LinearLayout>(R.id.way_point_item_container).childCount < maxWayPointCount)) {
                addWayPointItem(viewModel.startPoint?.currentPoiBaseInfo, 1)
            }
        }

        val wayPoints = viewModel.wayPoints
        if (wayPoints != null) {
            for ((index, item) in wayPoints.withIndex()) {
                val base = item.currentPoiBaseInfo
                val fakeName = base?.displayname
                if (fakeName != null && fakeName.isNotEmpty() && (findViewById<LinearLayout>(R.id.way_point_item_container).childCount < maxWayPointCount)) {
                    // index + 1 is the row position the row expects, which assumes the start row
                    // is present.
                    addWayPointItem(item.currentPoiBaseInfo, 5, index + 1)
                }
            }
        }

        if (searchParam != null) {
            // In searchMode 2, an empty focused way point is added only while at least two slots
            // remain, so the end row can still fit. With a start row and one way point, the list
            // grows to 2 and the new row is appended at position 2, ahead of the end row, which is
            // appended later.
            if ((searchParam.searchMode == 2) && (findViewById<LinearLayout>(R.id.way_point_item_container).childCount < (maxWayPointCount - 1))) {
                if (viewModel.wayPoints == null) {
                    viewModel.wayPoints = ArrayList()
                }

                viewModel.wayPoints.add(RpcPoiWithParent())
                val wayPointCount = countWayPoints(viewModel.wayPoints)
                viewModel.pointType = 5
                viewModel.pointIndex = wayPointCount
                addWayPointItem(null, 5, wayPointCount, withFocus = true)
            }
        }

        val endPoint = viewModel.endPoint
        if (endPoint != null) {
            val base = endPoint.currentPoiBaseInfo
            val fakeName = base?.displayname
            if (fakeName != null && fakeName.isNotEmpty() && (findViewById<LinearLayout>(R.id.way_point_item_container).childCount < maxWayPointCount)) {
                addWayPointItem(viewModel.endPoint?.currentPoiBaseInfo, 2)
            }
        }

        /**
         * 恢复可用状态
         */
        updateAddButtonState()
        val count = findViewById<LinearLayout>(R.id.way_point_item_container).childCount
        // In searchMode 1, the row matching the requested address type gets input: row 0 for the
        // start, the last row for the end, and row 1 for a way point.
        if (count > 0 && searchParam != null && searchParam.searchMode == 1) {
            when (searchParam.addressType) {
                1 -> {
                    viewModel.pointType = searchParam.addressType
                    resetItemAt(0)
                }

                2 -> {
                    viewModel.pointType = searchParam.addressType
                    val lastIndex = findViewById<LinearLayout>(R.id.way_point_item_container).childCount - 1
                    resetItemAt(lastIndex)
                }

                5 -> {
                    if (count == findViewById<LinearLayout>(R.id.way_point_item_container).childCount) {
                        viewModel.pointType = searchParam.addressType
                        viewModel.pointIndex = 1
                        resetItemAt(1)
                    }
                }
            }
        }
    }

    /**
     * Sends the text to the current row: row 0 for the start, the last row for the end, or row
     * pointIndex for a way point when it is in range. A missing row is ignored by setQueryAt.
     */
    fun setQueryForCurrent(query: String) {
        if (viewModel.addressParam != null) {
            when (viewModel.pointType) {
                1 -> setQueryAt(0, query)
                2 -> {
                    val wayCount = findViewById<LinearLayout>(R.id.way_point_item_container).childCount
                    setQueryAt(wayCount - 1, query)
                }
                5 -> {
                    val wayCount = findViewById<LinearLayout>(R.id.way_point_item_container).childCount
                    if (viewModel.pointIndex < wayCount) {
                        setQueryAt(viewModel.pointIndex, query)
                    }
                }
            }
        }
    }

    private fun setQueryAt(index: Int, query: String) {
        val child = findViewById<LinearLayout>(R.id.way_point_item_container).getChildAt(index)
        child?.let {
            (child as SearchAddressWayPointItem).setQuery(query)
        }
    }

    /**
     * Does nothing for a null address. The start goes to row 0, and the end goes to the last row
     * only when there are at least two rows. A way point needs pointIndex in 1..count-1, so row 0
     * is never overwritten as a way point. Focus then moves on to the next row still editing, or
     * the points are confirmed.
     */
    fun fillWayPointInfo(address: RpcPoiBaseInfo?) {
        address?.run {
            val wayPointCount = findViewById<LinearLayout>(R.id.way_point_item_container).childCount
            when (viewModel.pointType) {
                1 -> {
                    viewModel.isChangedStart = true
                    val index = 0
                    setItemInfoAt(index, address)
                }
                2 -> {
                    viewModel.isChangedEnd = true
                    val index = wayPointCount - 1
                    if ((index in 1..(wayPointCount - 1))) {
                        setItemInfoAt(index, address)
                    }
                }
                5 -> {
                    if ((viewModel.pointIndex in 1..(wayPointCount - 1))) {
                        setItemInfoAt(viewModel.pointIndex, address)
                    }
                }
            }
            resolveFocusedItem(wayPointCount)
        }
    }

    /**
     * Index checks make an out-of-range row a no-op. The row is updated with type 0, index 0 and
     * false, unlike the row-creation call, which passes true.
     */
    private fun setItemInfoAt(index: Int, address: RpcPoiBaseInfo?) {
        if ((index < 0) || (index >= findViewById<LinearLayout>(R.id.way_point_item_container).childCount)) {
            return ;
        }

        val child = findViewById<LinearLayout>(R.id.way_point_item_container).getChildAt(index) ?: return

        (child as SearchAddressWayPointItem).updateWayPoint(address, 0, 0, false)
    }

    /**
     * Public entry that activates input on one row. A missing row is ignored.
     */
    fun resetItemAt(index: Int) {
        val child = findViewById<LinearLayout>(R.id.way_point_item_container).getChildAt(index)
        child?.let {
            (child as SearchAddressWayPointItem).activateInput()
        }
    }

    /**
     * 更新界面显示的途经点的属性
     */
    private fun refreshWayPoints() {
        // The current point is read before swapStartEnd, so the focus can be moved to the matching
        // mirrored row afterward.
        val pointType = viewModel.pointType
        val pointIndex = viewModel.pointIndex

        viewModel.swapStartEnd()

        //获取所有的途经点个数
        val wayPointCount = findViewById<LinearLayout>(R.id.way_point_item_container).childCount

        //同步途径点的属性
        syncWayPointItems(viewModel, wayPointCount)

        //将选中状态为之前起点或终点的途经点选中
        restoreAddressType(viewModel, pointType, pointIndex, wayPointCount)

        //获取第一个可以调起键盘的输入框，进行显示
        resolveFocusedItem(wayPointCount)
    }

    /**
     * 同步互换后的起点和终点属性
     */
    private fun syncWayPointItems(viewModel: SearchAddressViewModel, wayPointCount: Int) {
        for (index in 0 until wayPointCount) {
            val item = findViewById<LinearLayout>(R.id.way_point_item_container).getChildAt(index) as SearchAddressWayPointItem

            // Each end row keeps its type code and reloads the swapped start or end point. Way point
            // rows keep type 5 and reload from wayPoints at index - 1, because the start row
            // occupies position 0.
            when (item.addressType) {
                1 -> {
                    val startPoint = viewModel.startPoint

                    item.updateWayPoint(startPoint?.currentPoiBaseInfo, 1)
                }

                2 -> {
                    val endPoint = viewModel.endPoint

                    item.updateWayPoint(endPoint?.currentPoiBaseInfo, 2)
                }

                5 -> {
                    if ((index in 1..(wayPointCount - 1))) {
                        viewModel.wayPoints?.let {
                            val position = index - 1//wayPoints下标
                            if ((position >= 0) && (position < it.size)) {
                                val wayPoint = it[position]

                                item.updateWayPoint(wayPoint.currentPoiBaseInfo, 5)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置属性之后，再重新绑定属性
     */
    private fun restoreAddressType(viewModel: SearchAddressViewModel, pointType: Int, pointIndex: Int, wayPointCount: Int) {
        // Moves focus to the mirrored row. The start moves to the last row, and the end moves to
        // row 0. A way point at row p moves to row size - p + 1. With [start, w1, w2, w3, end] and
        // focus on row 1, that gives 3 - 1 + 1 = 3. Nothing moves when the list is empty or the
        // result is out of range.
        when (pointType) {
            1 -> {
                viewModel.pointType = 2
                val lastIndex = findViewById<LinearLayout>(R.id.way_point_item_container).childCount - 1
                val item = (findViewById<LinearLayout>(R.id.way_point_item_container).getChildAt(lastIndex)) as SearchAddressWayPointItem
                item.requestInputFocus()
                item.scheduleShowInput()
            }

            2 -> {
                viewModel.pointType = 1
                val item = (findViewById<LinearLayout>(R.id.way_point_item_container).getChildAt(0)) as SearchAddressWayPointItem
                item.requestInputFocus()
                item.scheduleShowInput()
            }

            5 -> {
                val wayPoints = viewModel.wayPoints
                if (wayPoints == null || wayPoints.isEmpty()) {
                    return
                }
                viewModel.pointType = 5
                val positionCount = viewModel.wayPoints.size - pointIndex + 1

                if (1 <= positionCount && positionCount < wayPointCount) {
                    viewModel.pointIndex = positionCount
                    val item = (findViewById<LinearLayout>(R.id.way_point_item_container).getChildAt(positionCount)) as SearchAddressWayPointItem

                    item.requestInputFocus()
                    item.scheduleShowInput()
                }
            }
        }
    }

    /**
     * Rows call it with their own view and their current row position.
     */
    interface OnDeleteListener {
        fun onDelete(view: View, index: Int)
    }

    companion object {
        const val TAG = "SearchAddressWayPointContainer"
        /**
         * The default limit counts all rows, start and end included.
         */
        const val DEFAULT_MAX_WAY_POINT_COUNT = 5
    }
}
