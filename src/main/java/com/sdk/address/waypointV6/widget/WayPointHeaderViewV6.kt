/*
 * Shows an editable, vertically stacked list of route addresses in a RecyclerView, lets the user
 * reorder editable rows by dragging, and drives an add-row button with a coloured tips line.
 * applyPoiSelectParam (also reached through setPoiSelectParam) must run first: it stores the
 * PoiSelectParam that later calls read, builds the row list in generateAddressItem, hands it to
 * the adapter and schedules focus. Focus handling looks for the first editable row without a POI
 * and asks its holder for input focus, using posted delays so the rows are laid out first. The
 * drag callback and a wrapping touch listener share the adapter's current holder, so presses
 * inside a focused text field stay with the field.
 */
package com.sdk.address.waypointV6.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Vibrator
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.didi.sdk.map.language.LocaleCodeHolder
import com.didi.sdk.util.UiThreadHandler
import com.sdk.address.R
import com.didi.sdk.util.collection.CollectionUtil
import com.sdk.address.util.PoiSelectApollo
import com.sdk.address.util.PoiSelectUtils
import com.sdk.address.waypointV6.listener.WayPointHeaderListener
import com.sdk.address.waypointV6.track.WayPointTrackV6
import com.sdk.address.widget.accessHelper.adaptElderSize
import com.sdk.poibase.PoiBaseBamaiLog
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.PoiSelectPointPair
import com.sdk.poibase.WayPointDataPair

import java.lang.reflect.Field
import java.util.ArrayList
import java.util.Collections

/**
 * Poi选择页头部途经点控件, 携带的RecyclerView, 提供拖拽支持
 */
class WayPointHeaderViewV6 : ConstraintLayout {
    /**
     * One row per WayPointDataPair. The ItemTouchHelper set up in initView reorders these rows in
     * place.
     */
    private lateinit var wayPointContainerRV: RecyclerView
    private lateinit var completeView: CardView
    private lateinit var addWayPointView: android.view.View
    private lateinit var addWayPointTipsTv: TextView
    private lateinit var addWayPointIcon: ImageView
    private lateinit var addWayPointTv: TextView
    /**
     * Lateinit and assigned only in applyPoiSelectParam, so scheduleFocusUpdate,
     * onAddWayPointClick or focusAfterLayout throw UninitializedPropertyAccessException if they
     * run before it.
     */
    private lateinit var poiSelectParam: PoiSelectParam<*, *>

    private var adapter: WayPointCityAndAddressAdapter? = null
    /**
     * Adapter position written by saveFocusPosition and read by restoreFocusPosition and
     * refocusSavedItem. NO_INDEX means nothing has been recorded.
     */
    private var savedFocusPosition = NO_INDEX
    /**
     * Buffers reused by the touch wrapper's hit test, so an ACTION_DOWN does not allocate.
     */
    private val locationOnScreen = IntArray(2)
    private val visibleRect = Rect()

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        // Inflates into this layout, so the findViewById lookups below resolve against its
        // children. Every constructor calls initView, so the lateinit views are always assigned.
        LayoutInflater.from(context).inflate(R.layout.way_point_city_address_header_v6, this)
        wayPointContainerRV = findViewById(R.id.way_point_address_container)
        completeView = findViewById(R.id.way_point_complete_view)

        addWayPointView = findViewById(R.id.way_point_add_way_point_view)
        addWayPointTipsTv = findViewById(R.id.way_point_add_way_point_tips)
        addWayPointIcon = findViewById(R.id.way_point_add_way_point_icon)
        addWayPointTv = findViewById(R.id.way_point_add_way_point_tv)

        wayPointContainerRV.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = WayPointCityAndAddressAdapter()
        wayPointContainerRV.adapter = adapter

        // Drag-only callback. Rows move up or down, the zero swipe flags turn off swiping, and
        // both ends of a drop must be editable rows.
        val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {

            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int = makeMovementFlags(
                ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // 什么都不做
            }

            // When a drag starts (a holder is given and the state is not idle), the picked card is
            // raised, the focused row drops its address focus and the device vibrates. When the
            // state returns to idle, it vibrates again and posts a full refresh.
            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                if (viewHolder != null && actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    (viewHolder as WayPointCityAndAddressHolder).setCardElevated(true)
                    // 正处于移动状态
                    adapter?.currentHolder?.clearAddressFocus()
                    vibrateFeedback()
                }

                if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    vibrateFeedback()
                    // Because the refresh is posted, notifyDataSetChanged runs only after this
                    // call, including super.onSelectedChanged below, has returned.
                    UiThreadHandler.post {
                        // 重新刷新Adapter数据
                        notifyAndRefocus()
                    }
                }
                super.onSelectedChanged(viewHolder, actionState)
            }


            private fun notifyAndRefocus() {
                adapter?.notifyDataSetChanged()
                // The 50 ms delay gives the rebound rows time to lay out before
                // findViewHolderForAdapterPosition looks for the target. Passing false leaves
                // focus alone when every editable row already has a POI.
                UiThreadHandler.postDelayed({ focusFirstEmptyItem() }, 50)
            }

            private fun focusFirstEmptyItem() {
                setFocusInFirstEmptyItem(false)
            }

            override fun canDropOver(recyclerView: RecyclerView,
                                     current: RecyclerView.ViewHolder,
                                     target: RecyclerView.ViewHolder): Boolean {
                // A fixed row (isEnableEdit false) can neither be dragged onto another row nor
                // have another row dropped on it.
                return (current as WayPointCityAndAddressHolder).dataPair.isEnableEdit && (target as WayPointCityAndAddressHolder).dataPair.isEnableEdit
            }

            override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int,
                                     isCurrentlyActive: Boolean) {
                // Clamps the drawn vertical offset. dY becomes 0 when the neighbour in the
                // direction of travel refuses the drop, or when there is no neighbour and the card
                // would leave the list. Example: a first card at y=10 dragged with dY=-15 gives
                // 10-15<0, so it is drawn unmoved.
                val currentPosition = viewHolder.adapterPosition
                val viewHolderTop = recyclerView.findViewHolderForAdapterPosition(currentPosition - 1)
                val viewHolderBottom = recyclerView.findViewHolderForAdapterPosition(viewHolder.adapterPosition + 1)
                val isGoingUp = dY < 0
                val isGoingDown = dY > 0

                var dyAdjust = dY
                if (isGoingUp && viewHolderTop != null) {
                    val isValid = canDropOver(recyclerView, viewHolder, viewHolderTop)
                    if (!isValid) {
                        dyAdjust = 0f
                    }
                }
                if (isGoingDown && viewHolderBottom != null) {
                    val isValid = canDropOver(recyclerView, viewHolder, viewHolderBottom)
                    if (!isValid) {
                        dyAdjust = 0f
                    }
                } else if (isGoingDown && viewHolderBottom == null) {
                    // Bottom edge check. Example: y=100, height 60 and dY=50 against a list 200 px
                    // tall gives 210 > 200, so the offset is dropped.
                    if (viewHolder.itemView!!.y + viewHolder.itemView!!.measuredHeight + dY > recyclerView.measuredHeight) {
                        dyAdjust = 0f
                    }
                }
                if (isGoingUp && viewHolderTop == null) {
                    if (viewHolder.itemView!!.y + dY < 0) {
                        dyAdjust = 0f
                    }
                }
                super.onChildDraw(c, recyclerView, viewHolder, dX, dyAdjust, actionState, isCurrentlyActive)
            }

            override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder): Boolean {
                // Swaps the two backing entries so the data follows the visual move, then
                // vibrates. It returns true even when both positions are equal, in which case
                // there is no swap and no vibration.
                val fromPosition = viewHolder.adapterPosition
                val toPosition = target.adapterPosition
                if (fromPosition != toPosition) {
                    // 交换数据
                    adapter?.let {
                        Collections.swap(it.dataList, fromPosition, toPosition)
                        it.notifyItemMoved(fromPosition, toPosition)
                    }
                    vibrateFeedback()
                }
                return true
            }
        })
        itemTouchHelper.attachToRecyclerView(wayPointContainerRV)

        // 修复输入框不能粘贴和剪贴的问题
        fixEditTextCanNotCopyAndPaste(itemTouchHelper)

        // 添加途经按钮
        addWayPointView.setOnClickListener { v -> onAddWayPointClick(v) }
        adaptElderSize(addWayPointIcon, resources.configuration.fontScale)
    }

    /**
     * 更新item的文本内容
     */
    fun updateItemState(displayName: String, isEditAble: Boolean) {
        // Writes the text into the holder that currently has focus, then selects all of it.
        // Nothing happens when no holder is current.
        adapter?.currentHolder?.setAddressText(displayName, isEditAble)
        adapter?.currentHolder?.selectAllAddress()
    }

    private fun onAddWayPointClick(view: android.view.View?) {
        // Clears the current holder first, then inserts a new addressType 5 row whose rpcCity is
        // copied from the last row. dataList must not be empty here, because last() throws on an
        // empty list. With one row the new entry goes to index 0, otherwise to index 1: [A, B]
        // becomes [A, new, B].
        adapter?.let {
            // 清除焦点
            it.clearCurrentHolder()
            // 埋点
            WayPointTrackV6.trackEntranceClick(poiSelectParam)
            // 添加一个新的地址, 类型5为途经点
            val dataPair = WayPointDataPair()
            dataPair.addressType = 5
            dataPair.rpcCity = it.dataList.last().rpcCity
            // 添加地址
            if (it.itemCount == 1) {
                it.dataList.add(0, dataPair)
            } else {
                it.dataList.add(1, dataPair)
            }
            it.notifyDataSetChanged()
            // 延时通知途经点已添加
            postDelayed({ it.headerListener?.onDeleteWayPoint() }, 50)
        }
    }

    fun scheduleFocusUpdate() {
        adapter?.let {
            // The delay comes from PoiSelectApollo.getKeyboardDelay, with 50 passed in.
            postDelayed({ focusAfterLayout(it) }, PoiSelectApollo.getKeyboardDelay(50))
        }
    }

    private fun focusAfterLayout(wayPointAdapter: WayPointCityAndAddressAdapter) {
        // forceWayPointFocusIndex is one-based: a value of 2 targets adapter position 1, clamped
        // into 0..itemCount-1. It is honoured only when no editable row is empty; otherwise the
        // first empty row wins. A value of 0 or less runs the normal empty-row search with
        // forceRefresh true.
        if (poiSelectParam.forceWayPointFocusIndex > 0) {
            if (getFirstEmptyChildIndex() == NO_INDEX && wayPointAdapter.itemCount > 0) {
                // 聚焦到指定下标的item
                val index = (poiSelectParam.forceWayPointFocusIndex - 1).coerceIn(0, wayPointAdapter.itemCount - 1)
                val targetViewHolder = wayPointContainerRV.findViewHolderForAdapterPosition(index)
                (targetViewHolder as WayPointCityAndAddressHolder?)?.requestAddressFocus()
            } else if (getFirstEmptyChildIndex() != NO_INDEX && wayPointAdapter.itemCount > 0) {
                val index = getFirstEmptyChildIndex().coerceIn(0, wayPointAdapter.itemCount - 1)
                val targetViewHolder = wayPointContainerRV.findViewHolderForAdapterPosition(index)
                (targetViewHolder as WayPointCityAndAddressHolder?)?.requestAddressFocus()
            }
        } else {
            setFocusInFirstEmptyItem(true)
        }
        // If no holder became current, the header listener's onPoiSelected is called with the
        // arguments shown.
        if (adapter?.currentHolder == null) {
            adapter?.headerListener?.onPoiSelected(2, poiSelectParam, "")
        }
        refreshFocusedHolder()
        // Reset after use, so a forced index applies to one focus pass only.
        poiSelectParam.forceWayPointFocusIndex = 0
    }

    /**
     * 更新添加途经点的状态
     */
    fun updateAddButton(visible: Boolean) {
        adapter?.apply {
            if (!visible) {
                addWayPointView.visibility = View.GONE
                addWayPointTipsTv.visibility = View.GONE
            } else {
                // The button is enabled only when there are one or two rows. With zero rows or
                // three or more, it stays visible but is grey and disabled. Hiding the button also
                // hides the tips line.
                if (itemCount == 2 || itemCount == 1) {
                    addWayPointView.visibility = View.VISIBLE
                    addWayPointTipsTv.visibility = View.VISIBLE
                    addWayPointIcon.setImageResource(R.drawable.poi_one_address_way_point_add_icon)
                    addWayPointTv.setTextColor(Color.parseColor("#333333"))
                    addWayPointView.isEnabled = true
                } else {
                    addWayPointView.visibility = View.VISIBLE
                    addWayPointTipsTv.visibility = View.VISIBLE
                    addWayPointIcon.setImageResource(R.drawable.poi_one_address_way_point_add_icon_gray)
                    addWayPointTv.setTextColor(Color.parseColor("#CCCCCC"))
                    addWayPointView.isEnabled = false
                }
            }
        }
    }

    /**
     * 更新添加途经点的提示文案
     */
    fun updateAddTips() {
        adapter?.apply {
            // Counts remaining slots out of 3 rows. One row gives 2 (the "two" string) and two
            // rows give 1. Three or more rows give 0 or a negative number, and both select the
            // "zero" string.
            val sumCount = 3 - itemCount
            val text = when (sumCount) {
                2 -> {
                    resources.getString(R.string.way_point_add_point_tips_text_two)
                }
                1 -> {
                    resources.getString(R.string.way_point_add_point_tips_text_one)
                }
                else -> {
                    resources.getString(R.string.way_point_add_point_tips_text_zero)
                }
            }

            val spannableString = SpannableString(text)
            val colorSpan = ForegroundColorSpan(Color.parseColor("#FF6435"))
            // The highlighted range depends on the language. For "en-US" text longer than 11
            // characters, indices 8 to 10 are coloured. Otherwise, including shorter en-US text,
            // only index 4 is coloured, and only when the text is longer than 5 characters. These
            // length checks keep setSpan within the string.
            if (TextUtils.equals(LocaleCodeHolder.getInstance().currentLang, "en-US") && spannableString.length > 11) {
                spannableString.setSpan(colorSpan, 8, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                if (5 < spannableString.length) {
                    spannableString.setSpan(colorSpan, 4, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            addWayPointTipsTv.text = spannableString
        }
    }

    /**
     * 聚焦到第一个空白Item上
     */
    fun setFocusInFirstEmptyItem(forceRefresh: Boolean) {
        // Focuses the first editable row that has no POI. When there is none, forceRefresh false
        // leaves focus alone, while true falls through to focusFirstEmptyChild. An empty adapter
        // only logs.
        adapter?.let {
            if (it.itemCount > 0) {
                if (getFirstEmptyChildIndex() == NO_INDEX) {
                    if (!forceRefresh) {
                        return
                    } else {
                        focusFirstEmptyChild()
                    }
                } else {
                    // findViewHolderForAdapterPosition returns null for a row that is not laid
                    // out. In that case the safe call skips the focus request.
                    val index = getFirstEmptyChildIndex().coerceIn(0, it.itemCount - 1)
                    // 取出对应的ViewHolder获取焦点
                    val targetViewHolder = wayPointContainerRV.findViewHolderForAdapterPosition(index)
                    (targetViewHolder as WayPointCityAndAddressHolder?)?.requestAddressFocus()
                }
            } else {
                PoiBaseBamaiLog.logInfo(TAG, "setFocusInFirstEmptyItem -> it.itemCount is 0")
            }
        }
    }

    fun focusFirstEmptyChild() {
        adapter?.let {
            // Requires at least one editable row, but the target comes from
            // getFirstEmptyChildIndex. When no row is empty that returns NO_INDEX (-1), which
            // coerceIn turns into 0, so the first row is asked to take focus.
            if (it.itemCount > 0 && getFirstEditableChildIndex() != NO_INDEX) {
                val index = getFirstEmptyChildIndex().coerceIn(0, it.itemCount - 1)
                // 取出对应的ViewHolder获取焦点
                val targetViewHolder = wayPointContainerRV.findViewHolderForAdapterPosition(index)
                (targetViewHolder as WayPointCityAndAddressHolder?)?.requestAddressFocus()
            }
        }
    }

    fun setPoiSelectParam(poiSelectParam: PoiSelectParam<*, *>) {
        // Delegates to applyPoiSelectParam, which also rebuilds all rows and schedules focus.
        applyPoiSelectParam(poiSelectParam)
    }

    fun refreshFocusedHolder() {
        // Asks the current holder to post a keyboard show. This is a no-op when no holder is
        // current.
        currentFocusCityAddressItem?.postShowKeyboard()
    }

    fun getCompleteBtnShowed(): Boolean {
        adapter?.let {
            // Reads the adapter flag that setCompleteBtnShowed writes through setFlag. Returns
            // false when there is no adapter.
            return it.isFlag()
        }
        return false
    }

    /**
     * 保存获焦点下标
     */
    fun saveFocusPosition(): Int {
        // Records the current holder's adapter position, or NO_INDEX when nothing has focus, and
        // returns it.
        savedFocusPosition = currentFocusCityAddressItem?.adapterPosition ?: NO_INDEX
        PoiBaseBamaiLog.logInfo(TAG, "saveFocusPosition: $savedFocusPosition");
        return savedFocusPosition
    }

    /**
     * 恢复获焦点下标
     */
    fun restoreFocusPosition(): Boolean {
        PoiBaseBamaiLog.logInfo(TAG, "restoreFocusPosition: $savedFocusPosition");
        // Only a recorded position that is still in range is restored. If its holder is laid out,
        // it gets focus and the keyboard and the method returns true. Otherwise one retry is
        // posted 100 ms later and the method returns false, even though that retry may still
        // succeed.
        if (savedFocusPosition != NO_INDEX && adapter != null && adapter!!.itemCount > savedFocusPosition) {
            val targetHolder = wayPointContainerRV.findViewHolderForAdapterPosition(savedFocusPosition)
            if (targetHolder != null && targetHolder is WayPointCityAndAddressHolder) {
                // 获焦
                targetHolder.requestAddressFocus()
                targetHolder.postShowKeyboard()
                return true
            } else {
                // targetHolder为空时延时重试
                postDelayed({ refocusSavedItem() }, 100);
            }
        }
        return false
    }

    private fun refocusSavedItem() {
        // The retry skips the range check and does nothing if the holder is still missing. No
        // further retry is scheduled.
        val targetHolder = wayPointContainerRV.findViewHolderForAdapterPosition(savedFocusPosition)
        if (targetHolder != null && targetHolder is WayPointCityAndAddressHolder) {
            // 获焦
            targetHolder.requestAddressFocus()
            targetHolder.postShowKeyboard()
        }
    }

    fun addDestinationFromWaypoints(wayPointDataPairList: ArrayList<WayPointDataPair>?, generatedList: ArrayList<WayPointDataPair>): Boolean {
        // Copies only the first addressType 2 entry into generatedList and returns true. A null
        // list, an empty list or a list without that type returns false, and the caller then
        // builds a destination row itself.
        if (wayPointDataPairList == null) {
            PoiBaseBamaiLog.logInfo(TAG, "addDestinationByWaypoint wayPointDataPairList is NULL")
            return false
        }
        if (wayPointDataPairList.size > 0) {
            for (i in wayPointDataPairList.indices) {
                val wayPointDataPair = wayPointDataPairList[i]
                // 类型2为终点
                if (wayPointDataPair.addressType == 2) {
                    generatedList.add(wayPointDataPair)
                    return true
                }
            }
        } else {
            PoiBaseBamaiLog.logInfo(TAG, "addDestinationByWaypoint wayPointDataPairList is empty")
        }
        return false
    }

    /**
     * 设置头部监听
     */
    fun setPoiSelectHeaderViewListener(poiSelectHeaderViewListener: WayPointHeaderListener) {
        // The listener is stored on the adapter. onAddWayPointClick and focusAfterLayout call it
        // through adapter.headerListener.
        adapter?.headerListener = poiSelectHeaderViewListener
    }

    /**
     * 设置完成按钮是否显示
     */
    fun setCompleteBtnShowed(showed: Boolean) {
        adapter?.setFlag(showed)
    }

    /**
     * 获取当前的途经点数据列表
     */
    val wayPointPairList: ArrayList<WayPointDataPair>
        get() {
            adapter?.let {
                // Returns an empty list when there is no adapter or its dataList is null.
                return it.dataList ?: ArrayList()
            }
            return arrayListOf()
        }

    fun addDestinationItem(generatedList: ArrayList<WayPointDataPair>, poiSelectPointPair: PoiSelectPointPair?) {
        val destinationPair = WayPointDataPair()
        // 类型2为终点
        destinationPair.addressType = 2
        destinationPair.isEnableEdit = true
        // When the pair has no rpcCity but has an rpcPoi, the city is derived from the POI's
        // base_info and written back onto the caller's pair. It is then copied to the new editable
        // addressType 2 row.
        if (poiSelectPointPair != null && poiSelectPointPair.rpcCity == null) {
            if (poiSelectPointPair.rpcPoi != null) {
                poiSelectPointPair.rpcCity = PoiSelectUtils.toRpcCity(
                    poiSelectPointPair.rpcPoi!!.base_info)
            }
        }
        destinationPair.rpcCity = poiSelectPointPair?.rpcCity
        generatedList.add(destinationPair)
    }

    val currentFocusCityAddressItem: WayPointCityAndAddressHolder?
        get() = adapter?.currentHolder

    /**
     * @param wayPointDataPairList 需要拼接的途经点数据
     */
    fun generateAddressItem(wayPointDataPairList: ArrayList<WayPointDataPair>?, poiSelectPointPair: PoiSelectPointPair?) {
        val generatedList = ArrayList<WayPointDataPair>()
        PoiBaseBamaiLog.logInfo(TAG, "generateAddressItem ==" + if (CollectionUtil.isEmpty(wayPointDataPairList)) "PairList is empty" else PoiSelectUtils.joinWayPoints(
            wayPointDataPairList))
        if (poiSelectPointPair == null || poiSelectPointPair.rpcCity == null) {
            PoiBaseBamaiLog.logInfo(TAG, "generateAddressItem == error case " + "poiSelectPointPair or rpcCity is null...")
        }
        // Exceeding wayPointMaxNum + 1 entries only logs; the list is still used as given.
        if (wayPointDataPairList != null && wayPointDataPairList.size > poiSelectParam.wayPointMaxNum + 1) {
            PoiBaseBamaiLog.logInfo(TAG, "generateAddressItem == error case" + " wayPointDataPairList.size is over max count...")
        }

        if (!CollectionUtil.isEmpty(wayPointDataPairList)) {
            PoiBaseBamaiLog.logInfo(TAG, "generateAddressItem == wayPointDataPairList.size not empty...")

            // With restrainWaypointAction, only one addressType 2 entry is taken from the input,
            // or a fresh one is built, and all other entries are dropped. Otherwise all input
            // entries are kept in order, and a destination row is appended when none has
            // addressType 2.
            if (poiSelectParam.restrainWaypointAction) {
                if (!addDestinationFromWaypoints(wayPointDataPairList, generatedList)) {
                    addDestinationItem(generatedList, poiSelectPointPair)
                }
            } else {
                // 支持上层直接填写的终点选项
                var isContainsDestination = false
                if (wayPointDataPairList != null) {
                    for (i in wayPointDataPairList.indices) {
                        val wayPointDataPair = wayPointDataPairList[i]
                        if (wayPointDataPair.addressType == 2) {
                            isContainsDestination = true
                        }
                    }
                    generatedList.addAll(wayPointDataPairList)
                }
                if (!isContainsDestination) {
                    val destinationPair = WayPointDataPair()
                    destinationPair.addressType = 2
                    destinationPair.rpcCity = poiSelectPointPair?.rpcCity;
                    destinationPair.isEnableEdit = true
                    generatedList.add(destinationPair)
                }
            }
        } else {
            PoiBaseBamaiLog.logInfo(TAG, "generateAddressItem == error case wayPointDataPairList.size is zero...")
            addDestinationItem(generatedList, poiSelectPointPair)
        }

        // 是否自动添加途经点
        if (poiSelectParam.isAutoAddWayPoint) {
            val wayPointDataPair = WayPointDataPair()
            wayPointDataPair.addressType = 5
            // 取最后的city数据
            if (generatedList.last().rpcCity != null) {
                wayPointDataPair.rpcCity = generatedList.last().rpcCity
            } else if (generatedList.last().rpcPoi != null) {
                wayPointDataPair.rpcCity = PoiSelectUtils.toRpcCity(
                    generatedList.last().rpcPoi!!.base_info)
            }
            when (generatedList.size) {
                1 -> {
                    generatedList.add(0, wayPointDataPair)
                }
                2 -> {
                    generatedList.add(1, wayPointDataPair)
                }
                else -> {
                }
            }
        }

        adapter?.let {
            // setData receives the built list together with the param. Focus is scheduled
            // afterwards, with a delay, so the rows can lay out first.
            it.setData(generatedList, poiSelectParam)
        }
        scheduleFocusUpdate()
    }

    fun applyPoiSelectParam(poiSelectParam: PoiSelectParam<*, *>) {
        this.poiSelectParam = poiSelectParam
        // A value of -1 is replaced by 2 before the rows are built, so the size check in
        // generateAddressItem uses 2. The end pair supplies the destination city when it has an
        // rpcPoi; otherwise the start pair is used.
        if (poiSelectParam.wayPointMaxNum == -1) {
            this.poiSelectParam.wayPointMaxNum = 2;
        }
        generateAddressItem(
            poiSelectParam.wayPointDataPairList,
            if (poiSelectParam.endPoiAddressPair != null && poiSelectParam.endPoiAddressPair.hasRpcPoi()) poiSelectParam.endPoiAddressPair else poiSelectParam.startPoiAddressPair);
        refreshFocusedHolder()
    }

    private fun getFirstEmptyChildIndex(): Int {
        adapter?.let { it ->
            it.dataList?.let { it ->
                for ((index, value) in it.withIndex()) {
                    // A row counts as empty when it is editable and has no rpcPoi. Fixed rows
                    // never count, even without a POI.
                    if (value.rpcPoi == null && value.isEnableEdit) {
                        return index
                    }
                }
            }
        }
        return NO_INDEX
    }

    private fun getFirstEditableChildIndex(): Int {
        adapter?.let { it ->
            it.dataList?.let { it ->
                for ((index, value) in it.withIndex()) {
                    // Returns the first row with isEnableEdit set, whether or not it already has a
                    // POI.
                    if (value.isEnableEdit) {
                        return index
                    }
                }
            }
        }
        return NO_INDEX
    }

    private fun getWayPointCount(): Int {
        adapter?.let { it ->
            it.dataList?.let { it ->
                var count = 0
                // Counts rows of addressType 5, which this code marks as waypoints.
                for (value in it) {
                    // 类型5为途经点
                    if (value.addressType == 5) count++
                }
                return count
            }
        }
        return 0
    }

    fun isWayPointFilled(): Boolean {
        // Also true for an empty list or a list of fixed rows only, since neither has an empty
        // editable row.
        return getFirstEmptyChildIndex() == NO_INDEX
    }

    fun hasWayPoint(): Boolean {
        return getWayPointCount() > 0
    }

    fun vibrateFeedback() {
        // Vibrates for 70 ms through the system vibrator service. It is used at drag start, at
        // drop and on each swap.
        val vibrator = context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(70)
    }

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    fun fixEditTextCanNotCopyAndPaste(itemTouchHelper: ItemTouchHelper) {
        try {
            // Reads ItemTouchHelper's private mOnItemTouchListener by reflection, removes it from
            // the RecyclerView and installs a wrapper that forwards to it. If the reflection
            // throws, the message is logged and the helper's own listener stays in place.
            val onItemTouchListenerField: Field = itemTouchHelper.javaClass.getDeclaredField("mOnItemTouchListener")
            onItemTouchListenerField.isAccessible = true
            val onItemTouchListener: RecyclerView.OnItemTouchListener? = onItemTouchListenerField.get(itemTouchHelper) as? RecyclerView.OnItemTouchListener
            if (onItemTouchListener != null) {
                wayPointContainerRV.removeOnItemTouchListener(onItemTouchListener)
            }

            wayPointContainerRV.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
                // Set when a gesture begins inside the focused text field. While it is set, the
                // helper never gets to intercept the gesture, so a long press reaches the field
                // instead of starting a drag. It is cleared on ACTION_UP or ACTION_CANCEL.
                private var isCopyPasteTouch = false
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    val editText = currentFocusCityAddressItem?.searchAddressEditText
                    // With one row or fewer, nothing is intercepted at all, so a drag cannot
                    // start.
                    if (adapter == null || adapter!!.itemCount <= 1) {
                        return false
                    }
                    if (editText != null && editText.hasFocus()) {
                        when (e.action) {
                            MotionEvent.ACTION_DOWN -> {
                                // Hit test in screen coordinates. The rectangle is built from the
                                // field's screen position plus its measured size and is compared
                                // with the raw touch point.
                                editText.getLocationOnScreen(locationOnScreen)
                                visibleRect.left = locationOnScreen[0]
                                visibleRect.top = locationOnScreen[1]
                                visibleRect.right = locationOnScreen[0] + editText.measuredWidth
                                visibleRect.bottom = locationOnScreen[1] + editText.measuredHeight
                                if (visibleRect.contains(e.rawX.toInt(), e.rawY.toInt())) {
                                    isCopyPasteTouch = true
                                }
                            }
                            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (isCopyPasteTouch) {
                                isCopyPasteTouch = false
                                return false
                            }
                        }
                        // While the field has focus, touches that began outside it still reach the
                        // helper's interception.
                        return if (isCopyPasteTouch) {
                            false
                        } else onItemTouchListener?.onInterceptTouchEvent(rv, e) == true
                    }
                    return onItemTouchListener?.onInterceptTouchEvent(rv, e) == true
                }

                override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                    onItemTouchListener?.onTouchEvent(rv, e)
                }

                override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
                    onItemTouchListener?.onRequestDisallowInterceptTouchEvent(disallowIntercept)
                }
            })
        } catch (e: Exception) {
            PoiBaseBamaiLog.logInfo(TAG, "fixEditTextCanNotCopyAndPaste:" + e.message)
        }
    }

    companion object {
        /**
         * Marks "no row" for index lookups and for the saved focus position.
         */
        const val NO_INDEX = -1
        const val TAG = "WayPointHeaderViewV6"
    }
}
