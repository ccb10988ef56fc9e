/*
 * Implements one row of a RecyclerView way-point list, where each row holds a city label, a city
 * search field, an address field and add/drag/delete controls. `bind` copies the list and takes
 * this row's `WayPointDataPair`, fills a missing city from the poi, then calls `initView`.
 * `initView` looks up the views, registers the two text watchers once, shows the poi and city
 * text, and sets the icon, hint, background and buttons from the row's position and the number of
 * non-editable rows. User edits go out through `CityAndAddressHolderListener`. Text written by
 * code through `setAddressText(..., false)` suppresses exactly one address callback by way of the
 * `addressWatcherEnabled` flag. `bind` must run before any method that reads `param` or the
 * `lateinit` views.
 */
package com.sdk.address.waypointV6.widget

import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.didi.sdk.util.ToastHelper
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager
import com.sdk.address.R
import com.sdk.address.util.CityCacheManager
import com.sdk.address.util.PoiSelectApollo
import com.sdk.address.util.PoiSelectUtils
import com.sdk.address.util.PoiSelectorCommonUtil
import com.sdk.address.waypointV6.listener.CityAndAddressHolderListener
import com.sdk.address.waypointV6.track.WayPointTrackV6
import com.sdk.address.widget.accessHelper.adaptElderSize
import com.sdk.poibase.PoiBaseBamaiLog
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.WayPointDataPair
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.RpcPoiBaseInfo
import com.sdk.poibase.model.city.RpcCity
import com.sdk.poibase.model.reversegeo.ReverseGeoResult

import kotlin.jvm.JvmField

class WayPointCityAndAddressHolder : RecyclerView.ViewHolder {
    lateinit var cityAndAddressContainer: CardView

    /**
     * The row's data, replaced on every bind. Many methods change it in place (`addressType`,
     * `rpcCity`, `rpcPoi`, `op`), so those changes show up in the same element object inside the
     * list that was passed to `bind`.
     */
    @JvmField
    var dataPair = WayPointDataPair()
    /**
     * 当前list列表的数据
     */
    private val dataList = ArrayList<WayPointDataPair>()
    /**
     * 用户更新City布局，Add Button布局
     */
    private lateinit var param : PoiSelectParam<*, *>

    /**
     * 底部的分割线
     */
    private var bottomDividerLine: View? = null

    /**
     * 城市视图是否可见，默认可见
     */
    private var cityViewVisible = true

    /**
     * 城市下拉按钮是否显示，默认是显示
     */
    private var cityDropVisible = true

    /**
     * Receives address and city text changes, the click after a user city switch, and delete
     * presses; while null, these events are dropped.
     */
    private var listener: CityAndAddressHolderListener? = null

    private lateinit var imageView: ImageView
    lateinit var divideView: View
    lateinit var textSelectCityView: TextView
    private lateinit var cityDropView: ImageView
    lateinit var searchCityEditText: EditText
    lateinit var searchAddressEditText: WayPointEditTextErasableV6
    lateinit var deleteBtn: ImageView

    /**
     * 添加按钮
     */
    private lateinit var addButton: LinearLayout

    /**
     * 加号添加图标
     */
    private lateinit var addButtonImg: ImageView

    private lateinit var dragImageView:ImageView

    /**
     * Makes sure `setCanShowClear(true)` is called only on the first bind of this holder, not
     * again on each rebind.
     */
    private var clearInitialized = false
        get() = field

    /**
     * 解析得到的base info
     */
    private var resolvedBaseInfo: RpcPoiBaseInfo? = RpcPoiBaseInfo()

    /**
     * 为true时隐藏add button
     */
    private var restrainAdd = false

    /**
     * One-shot suppression flag: when false, the next `afterTextChanged` does not reach the
     * listener, and the watcher then sets it back to true.
     */
    private var addressWatcherEnabled = true

    /**
     * Same one-shot rule as `addressWatcherEnabled`, applied to the city search field's watcher.
     */
    private var cityWatcherEnabled = true

    constructor(itemView: View) : super(itemView)

    /**
     * Runs on every bind; the `dataPair`, `dataList` and `param` fields must already hold the new
     * values, because the layout, hint and icon steps below read them.
     */
    private fun initView() {
        imageView = itemView.findViewById(R.id.way_point_search_address_item_image_view)
        divideView = itemView.findViewById(R.id.way_point_view_divider_line)
        textSelectCityView = itemView.findViewById(R.id.way_point_text_select_city)
        cityDropView = itemView.findViewById(R.id.way_point_city_drop_view)
        searchCityEditText = itemView.findViewById(R.id.way_point_edit_search_city)
        searchAddressEditText = itemView.findViewById(R.id.way_point_edit_search_address)

        addButton = itemView.findViewById(R.id.way_point_inner_add_button)
        addButtonImg = itemView.findViewById(R.id.way_point_inner_add_button_img)

        dragImageView = itemView.findViewById(R.id.way_point_move_iv)
        deleteBtn = itemView.findViewById(R.id.way_point_item_delete_iv)

        cityAndAddressContainer = itemView.findViewById(R.id.way_point_city_address_holder_container)
        bottomDividerLine = itemView.findViewById(R.id.way_point_item_bottom_divider_line)

        //重复绑定时避免监听被重复添加
        searchAddressEditText.removeTextChangedListener(addressTextWatcher)
        searchCityEditText.removeTextChangedListener(cityTextWatcher)
        searchAddressEditText.addTextChangedListener(addressTextWatcher)
        searchCityEditText.addTextChangedListener(cityTextWatcher)

        // Writes the address text with callbacks suppressed; if the poi has `base_info`, this can
        // also replace `dataPair.rpcCity` through `setRpcCity`.
        setRpcPoi(dataPair.originRpcPoi, dataPair.op, dataPair.rpcPoi)
        // Uses the stored city when present; otherwise it falls back to the reverse-geocoded
        // current location, which needs `imageView` to be assigned first.
        dataPair.rpcCity?.let {
            setCityName(it.name)
        } ?:{
            fillCityFromLocation()
        }.invoke()

        // Uses `adapterPosition` against the list copy, so the last row becomes the end point and
        // every other row becomes a stop.
        updateItemLayout(adapterPosition, dataList.size, countNonEditable())

        updateContentDescription()

        // Runs after `updateItemLayout`, so its hint replaces the one that `updateIcon` set for
        // address types 2 and 5.
        updateHint()

        setCardElevated(false)
        deleteBtn.setOnClickListener { onDeleteClicked(it) }

        // The clear icon is enabled once per holder, on the first bind.
        if(!clearInitialized){
            searchAddressEditText.setCanShowClear(true)
            clearInitialized = true
        }

        //按字体缩放比例适配图标
        adaptElderSize(imageView,itemView.resources.configuration.fontScale)
        adaptElderSize(addButtonImg,itemView.resources.configuration.fontScale)
        adaptElderSize(dragImageView,itemView.resources.configuration.fontScale)
        adaptElderSize(deleteBtn,itemView.resources.configuration.fontScale)

    }

    /**
     * 判断地址输入框是否处于焦点中
     *
     */
    fun isAddressFocused(): Boolean {
        return searchAddressEditText.hasFocus()
    }

    /**
     * Only stop rows (type 5) get a numbered label, using the 1-based position: position 0 gives
     * the label followed by 1.
     */
    fun updateContentDescription() {
        //更新途经点图标的contentDescription
        if (dataPair.addressType == 5){
            imageView.contentDescription = itemView.resources.getString(R.string.way_point_delete_content_description) + (getHolderPosition() + 1)
        }
    }

    /**
     * For stops, the hint gets a 1-based number only when the list has more than two entries; for
     * example, with 3 entries, the row at position 1 shows the hint followed by 2. Types other
     * than 1, 2 and 5 keep the current hint.
     */
    fun updateHint() {
        when (dataPair.addressType) {
            1 -> {
                //起点
                searchAddressEditText.hint = itemView.resources.getText(R.string.poi_one_address_way_point_start_hint)
            }
            2 -> {
                //终点
                searchAddressEditText.hint = itemView.resources.getText(R.string.poi_one_address_way_point_end_hint)
            }
            5 -> {
                //途经点
                searchAddressEditText.hint = if (dataList.size > 2) {
                    //当用户添加两个or多个地址节点时才添加序号
                    itemView.resources.getString(R.string.poi_one_address_way_point_hint) + (getHolderPosition() + 1)
                }else{
                    itemView.resources.getString(R.string.poi_one_address_way_point_hint)
                }
            }
            else -> {
            }
        }
    }

    /**
     * 根据上下文，调整item布局，适配三种情况的布局
     */
    fun updateItemLayout(position: Int, itemCount: Int, nonEditCount: Int) {
        updateEditable(dataPair.isEnableEdit, dataPair.isHasPass)

        if (position == itemCount - 1) {//最后一项
            dataPair.addressType = 2
            bottomDividerLine?.setVisibility(View.INVISIBLE)
        } else {
            dataPair.addressType = 5
            bottomDividerLine?.setVisibility(View.VISIBLE)
        }
        updateIcon(dataPair)

        // For a lone row, the add button shows only when add is not restrained, `wayPointMaxNum`
        // is non-zero and `restrainWaypointAction` is false.
        if (position == 0 && itemCount == 1) {
            if (!restrainAdd) {
                if(param.wayPointMaxNum == 0){
                    addButton.visibility = View.GONE
                }else{
                    if(param.restrainWaypointAction){
                        addButton.visibility = View.GONE
                    }else{
                        addButton.visibility = View.VISIBLE
                    }
                }
            } else {
                addButton.visibility = View.GONE
            }
            dragImageView.visibility = View.GONE
            deleteBtn.visibility = View.GONE
            cityAndAddressContainer.setBackground(itemView.resources.getDrawable(R.drawable.way_point_address_holder_single_bg))
        } else {
            addButton.visibility = View.GONE
            //不可编辑隐藏drag和delete按钮 背景透明
            if(!dataPair.isEnableEdit){
                cityAndAddressContainer.setBackground(itemView.resources.getDrawable(R.drawable.transparent))
                dragImageView.visibility = View.GONE
                deleteBtn.visibility =View.GONE
            }else{
                // This holds only when at least two editable rows exist; for example, 3 items with
                // 1 non-editable gives 3 > 2, so drag and delete show. Otherwise delete becomes
                // INVISIBLE and keeps its space, while drag becomes GONE.
                if (itemCount > nonEditCount + 1) {
                    dragImageView.visibility = View.VISIBLE
                    deleteBtn.visibility = View.VISIBLE
                }else{
                    dragImageView.visibility = View.GONE
                    deleteBtn.visibility = View.INVISIBLE
                }
                //非不可编辑状态下的背景
                val currIndex = position - nonEditCount
                val realItemCount = itemCount - nonEditCount
                if (realItemCount == 1) {
                    //只有一个可编辑的节点
                    cityAndAddressContainer.setBackground(itemView.resources.getDrawable(R.drawable.way_point_address_holder_single_bg))
                } else if (realItemCount == 2) {
                    //一共两个可编辑的节点
                    when (currIndex) {
                        0 -> {
                            cityAndAddressContainer.setBackground(itemView.resources.getDrawable(R.drawable.way_point_address_holder_top_bg))
                        }
                        1 -> {
                            cityAndAddressContainer.setBackground(itemView.resources.getDrawable(R.drawable.way_point_address_holder_bottom_bg))
                        }
                    }
                } else if (realItemCount == 3) {
                    //一共三个，可编辑的节点
                    when (currIndex) {
                        0 -> {
                            cityAndAddressContainer.setBackground(itemView.resources.getDrawable(R.drawable.way_point_address_holder_top_bg))
                        }
                        1 -> {
                            cityAndAddressContainer.setBackground(itemView.resources.getDrawable(R.drawable.way_point_address_holder_normal_bg))
                        }
                        2 -> {
                            cityAndAddressContainer.setBackground(itemView.resources.getDrawable(R.drawable.way_point_address_holder_bottom_bg))
                        }
                    }
                }

            }
        }
    }

    /**
     * 地址输入框请求焦点
     */
    fun requestAddressFocus() {
        searchAddressEditText.requestFocus()
    }

    /**
     * 设置来源类型
     * @param sourceType 来源类型
     */
    fun setSourceType(sourceType: String?) {
        dataPair.sourceType = sourceType
    }

    /**
     * With `needTextCallback` false, the `setText` below does not notify the listener, because the
     * watcher consumes the flag and resets it.
     */
    fun setAddressText(text: String?, needTextCallback: Boolean) {
        addressWatcherEnabled = needTextCallback
        searchAddressEditText.setText(text)
    }

    fun setListener(listener: CityAndAddressHolderListener?) {
        this.listener = listener
    }

    fun setCityName(cityName: String?) {
        textSelectCityView.text = PoiSelectUtils.trimCityName(itemView.context,cityName)
    }

    fun setRestrainAdd(restrainAdd: Boolean) {
        this.restrainAdd = restrainAdd
    }

    /**
     * Shows or hides the city label according to `cityViewVisible`, and always hides the city
     * search field that `showAddressEdit` opened. It does not change whether the address field is
     * visible.
     */
    fun refreshCityView(){
        updateCityViews(cityViewVisible)
        searchCityEditText.visibility = View.GONE
    }
    fun setCardElevated(isEnabled: Boolean) {
        // Raised cards use elevation 8, flat cards use 0; `initView` always starts flat.
        cityAndAddressContainer.setCardElevation(if (isEnabled) 8F else 0F)
    }
    /**
     * For stops, only positions 0 and 1 have their own icon, so a stop at any other position keeps
     * its previous image. A null pair changes nothing.
     */
    fun updateIcon(dataPair: WayPointDataPair?){
        if(dataPair == null){
            return
        }
        when (dataPair.addressType) {
            1 -> {
                imageView.setImageResource(R.drawable.poi_select_report_green_dot)
                searchAddressEditText.hint = itemView.resources.getText(R.string.base_one_address_from)
                imageView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            }
            2 -> {
                imageView.setImageResource(R.drawable.poi_select_report_orange_dot)
                searchAddressEditText.hint = itemView.resources.getText(R.string.base_one_address_to)
                imageView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO

            }
            5 -> {
                searchAddressEditText.hint = itemView.resources.getText(R.string.base_one_address_to)
                if(adapterPosition == 0){
                    imageView.setImageResource(R.drawable.poi_one_address_way_point_first_icon)
                }else if(adapterPosition == 1){
                    imageView.setImageResource(R.drawable.poi_one_address_way_point_second_icon)
                }
                imageView.contentDescription = itemView.context.getString(R.string.way_point_delete_content_description)
                imageView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            }
            else -> {
                imageView.setImageResource(R.drawable.poi_select_report_green_dot)
                imageView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            }
        }
    }



    /**
     * 设置城市
     * @param rpcCity 城市
     * @param isUserClick 是否清空poi并通知监听
     */
    fun setRpcCity(rpcCity: RpcCity?, isUserClick: Boolean) {
        PoiBaseBamaiLog.log(LOG_TAG,"setRpcCity--rpcCity==" + (rpcCity?:"city is empty"))
        if (rpcCity == null || PoiSelectorCommonUtil.isSameCity(rpcCity, dataPair.rpcCity)) {
            //当前字段 空或者 为相同的字段情况下不需要更新
            return
        }
        setCityName(rpcCity.name)
        dataPair.rpcCity = rpcCity
        refreshCityView()
        if (isUserClick) {
            setRpcPoi(null, null,null)//清空poi
            listener?.onHolderClicked(this)
        }
    }


    /**
     * When `base_info` exists, it shows its display name without a callback and derives the city
     * through `setRpcCity(..., false)`, which never clears the poi. Otherwise it blanks the
     * address text.
     */
    fun setRpcPoi(originRpcPoi: RpcPoi?, op:String?, rpcPoi: RpcPoi?) {
        PoiBaseBamaiLog.log(LOG_TAG,"setRpcPoi--rpcPoi==" + (rpcPoi?:"poi is empty"))
        dataPair.rpcPoi = rpcPoi
        dataPair.op = op
        dataPair.originRpcPoi = originRpcPoi

        if (rpcPoi?.base_info != null) {
            setAddressText(rpcPoi.base_info.displayname,false)
            val tempCity = PoiSelectUtils.toRpcCity(rpcPoi.base_info)
            setRpcCity(tempCity, false)
        } else {
            setAddressText("",false)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onDeleteClicked(view: View) {
        listener?.onHolderIndexChanged(adapterPosition, this)
    }

    /**
     * Attached to the city label only when the row is editable; it records the switch-city event
     * and then opens the city search field.
     */
    private val editClickListener = View.OnClickListener {
        WayPointTrackV6.trackSwitchCityClick(param, dataPair.rpcCity)
        showAddressEdit()
    }

    /**
     * Hides the label, drop arrow, divider and address field, and shows and focuses the city
     * search field; `refreshCityView` hides that search field again.
     */
    fun showAddressEdit() {
        textSelectCityView.setVisibility(View.GONE)
        cityDropView.setVisibility(View.GONE)
        divideView.setVisibility(View.GONE)
        searchAddressEditText.setVisibility(View.GONE)
        searchCityEditText.setVisibility(View.VISIBLE)
        searchCityEditText.requestFocus()
    }

    fun selectAllAddress() {
        searchAddressEditText.requestFocus()
        Selection.selectAll(searchAddressEditText.text)
    }

    /**
     * When visible, the drop arrow is additionally gated by `cityDropVisible`, which
     * `updateEditable` sets to the row's editability.
     */
    fun updateCityViews(visible: Boolean) {
        if (visible) {
            textSelectCityView.visibility = View.VISIBLE
            cityDropView.visibility = if (cityDropVisible) View.VISIBLE else View.GONE
            divideView.visibility = View.VISIBLE
        } else {
            textSelectCityView.visibility = View.GONE
            cityDropView.visibility = View.GONE
            divideView.visibility = View.GONE
        }
    }

    /**
     * Opens the keyboard after a delay in milliseconds from
     * `PoiSelectApollo.getKeyboardDelay(100)`, so the call happens once the current frame has been
     * handled.
     */
    fun postShowKeyboard() {
        itemView.postDelayed({ showKeyboard() }, PoiSelectApollo.getKeyboardDelay(100).toLong())
    }



    /**
     * 绑定数据，显示在UI列表上
     * @param dataPairList 数据list
     * @param position 下标
     * @param param  参数
     */
    fun bind(dataPairList: ArrayList<WayPointDataPair>, position: Int, param: PoiSelectParam<*, *>) {
        dataList.clear()
        dataList.addAll(dataPairList)
        val dataPair = dataPairList[position]
        this.dataPair = dataPair
        this.param = param

        // The poi's base info is the only source used here for a missing city.
        if(dataPair.rpcCity == null && dataPair.rpcPoi != null){
            //没有城市时尝试根据poi补全
            dataPair.rpcCity = PoiSelectUtils.toRpcCity(dataPair.rpcPoi.base_info)
        }

        cityViewVisible = false
        initView()
    }

    /**
     * 更新地址和城市改变
     */
    fun refresh(){
        refreshCityView()
    }

    /**
     * 处理输入框带入地址
     */
    fun validateAddressInput(): Boolean {
        //空地址或者输入框的文字与dataPair的地址数据不同，无法进行目的地修改
        val needShowDialog: Boolean = !searchAddressEditText.text.isNullOrEmpty() || (dataPair.rpcPoi != null)
        val shouldShowDialog: Boolean = !searchAddressEditText.text?.toString().equals(dataPair.rpcPoi?.base_info?.displayname)
        if (!shouldShowDialog || !needShowDialog) {//允许进入判定 或者没有输入文字（恢复原文字）
            return true
        }

        WayPointTrackV6.trackHalfwayFinish(dataList, param)
        val message = if (dataPair.addressType == 2)
            itemView.context.resources.getString(R.string.way_point_toast_input_place_end)
        else if (adapterPosition == 0)
            itemView.context.resources.getString(R.string.way_point_toast_input_place_way_point1)
        else itemView.context.resources.getString(R.string.way_point_toast_input_place_way_point2)
        ToastHelper.showShortInfo(itemView.context, message)
        return false
    }

    /**
     * 地址和城市输入框的文本监听
     */
    private val addressTextWatcher: TextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        // The flag is reset after every event, so each `setAddressText(..., false)` silences only
        // one callback.
        override fun afterTextChanged(s: Editable) {
            if(addressWatcherEnabled){
                listener?.onAddressTextChanged( s, this@WayPointCityAndAddressHolder)
            }
            addressWatcherEnabled = true
        }
    }

    private val cityTextWatcher: TextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            if(cityWatcherEnabled){
                listener?.onCityTextChanged(s, this@WayPointCityAndAddressHolder)
            }
            cityWatcherEnabled = true
        }
    }

    fun clearAddressFocus() {
        searchAddressEditText.clearFocus()
    }

    /**
     * 通过当前定位的逆地理结果，回显城市名称
     */
    fun fillCityFromLocation(){
        //查询当前定位的地址
        val reverseGeoResult: ReverseGeoResult? = DIDILocationManager.getInstance(this@WayPointCityAndAddressHolder.imageView.context).reverseGeoResult
        if(reverseGeoResult != null){
            //基于id查询城市名
            CityCacheManager.getInstance().getCity(imageView.context, reverseGeoResult.city_id)?.let {
                this@WayPointCityAndAddressHolder.setCityName(it.name)
            } ?: {
                //没查询则用城市名称
                this@WayPointCityAndAddressHolder.setCityName(reverseGeoResult.city_name)
            }.invoke()
        }
    }

    private fun showKeyboard() {
        PoiSelectUtils.showKeyboard(itemView.context, searchAddressEditText)
    }

    companion object{
        const val LOG_TAG = "WayPointAddressHolder"
        const val DEFAULT_INDEX = 0
    }

    fun getAddressType(): Int{
        return dataPair.addressType
    }
    /**
     * `adapterPosition` can be `RecyclerView.NO_POSITION` (-1) while the holder is not attached to
     * a position, which makes the 1-based labels show 0.
     */
    fun getHolderPosition():Int{
        return adapterPosition
    }

    fun getAddButton(): LinearLayout {
        return addButton
    }
    fun getAddButtonImg():ImageView {
        return addButtonImg
    }


    /**
     * 解析base info
     */
    fun resolveBaseInfo(): RpcPoiBaseInfo? {
        val tempBaseInfo: RpcPoiBaseInfo?

        tempBaseInfo = if (dataPair.rpcPoi != null && dataPair.rpcPoi.isBaseInfoValid()) {
            dataPair.rpcPoi.base_info
        } else {
            PoiSelectUtils.toRpcPoiBaseInfo(dataPair.rpcCity,itemView.context)
        }

        resolvedBaseInfo = tempBaseInfo

        return resolvedBaseInfo
    }

    /**
     * 获取不可编辑的数量
     */
    fun countNonEditable(): Int {
        val nonEditLists = ArrayList<WayPointDataPair>()
        for (pair in dataList) {
            if (!pair.isEnableEdit) {
                nonEditLists.add(pair)
            }
        }
        return nonEditLists.size
    }

    /**
     * Returns the holder's own list, not a copy, so callers that change it change what
     * `countNonEditable` and `updateHint` see until the next bind refills it.
     */
    fun getDataList(): ArrayList<WayPointDataPair> {
        return dataList
    }

    /**
     * A non-editable row loses focusability and uses the disabled colours. Its blocked-change
     * toasts are attached only when `isHasPass` is true; otherwise the previous click listeners
     * stay in place. The last step, `refreshCityView`, applies the new `cityDropVisible` to the
     * drop arrow.
     */
    fun updateEditable(isEnableEdit: Boolean, isHasPass: Boolean) {

        cityDropVisible = isEnableEdit
        if (!isEnableEdit) {
            searchAddressEditText.setFocusable(false)
            searchAddressEditText.setFocusableInTouchMode(false)
            searchAddressEditText.setTextColor(ContextCompat.getColor(itemView.context, R.color.way_point_text_disable_color))
            textSelectCityView.setTextColor(ContextCompat.getColor(itemView.context, R.color.way_point_text_disable_color))
            if (isHasPass){
                // Because the field cannot take focus here, a click shows the blocked-change toast
                // instead of editing.
                searchAddressEditText.setOnClickListener { showAddressBlockedToast(it) }
                textSelectCityView.setOnClickListener { showCityBlockedToast(it) }
            }
        } else {
            searchAddressEditText.setFocusable(true)
            searchAddressEditText.setFocusableInTouchMode(true);
            searchAddressEditText.setTextColor(ContextCompat.getColor(itemView.context, R.color.way_point_text_normal_color_v6));
            textSelectCityView.setTextColor(ContextCompat.getColor(itemView.context, R.color.way_point_text_normal_color_v6))
            // An editable city label opens the city search field through `editClickListener`, and
            // any toast listener left on the address field is removed.
            textSelectCityView.setOnClickListener(editClickListener)
            searchAddressEditText.setOnClickListener(null)
        }
        refreshCityView()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun showCityBlockedToast(view: View) {
        ToastHelper.showShortInfo(itemView.context, itemView.context.getString(R.string.waypoints_change_failure_passby))
    }

    @Suppress("UNUSED_PARAMETER")
    private fun showAddressBlockedToast(view: View) {
        ToastHelper.showShortInfo(itemView.context, itemView.context.getString(R.string.waypoints_change_failure_passby))
    }
}
