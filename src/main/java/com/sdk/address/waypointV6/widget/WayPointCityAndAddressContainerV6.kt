/*
 * A single input row for one stop on a route, built on RelativeLayout. It inflates a
 * city-plus-address layout and edits the WayPointDataPair it was given in place. Typing in the
 * address field goes to CityAndAddressItemListener.onInputChanged, and typing in the city field
 * goes to onInputEdited. Text set by code can skip that callback for one change, using one-shot
 * flags that each watcher resets to true. The row switches between a tappable city label and a
 * city edit box, and it styles its icon and hint by address type (1 start, 2 end, 5 waypoint) and
 * by whether it is editable.
 */
package com.sdk.address.waypointV6.widget

import android.content.Context
import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.sdk.address.R
import com.sdk.address.util.PoiSelectApollo
import com.sdk.address.util.PoiSelectUtils
import com.sdk.address.util.PoiSelectorCommonUtil
import com.sdk.address.util.UiUtils
import com.sdk.address.waypointV6.listener.CityAndAddressItemListener
import com.sdk.address.waypointV6.track.WayPointTrackV6
import com.sdk.address.widget.ShadowRelativeLayout2
import com.sdk.poibase.PoiBaseBamaiLog
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.WayPointDataPair
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.RpcPoiBaseInfo
import com.sdk.poibase.model.city.RpcCity

/**
 * 城市地址输入view
 */
class WayPointCityAndAddressContainerV6(context: Context, pair: WayPointDataPair, param: PoiSelectParam<*, *>) :
        RelativeLayout(context) {

    private lateinit var cityAndAddressLinerLayout: WayPointCityAndAddressLinerLayoutV6
    lateinit var searchAddressEditTextErasable: WayPointEditTextErasableV6
        private set
    private lateinit var mImageView: ImageView
    private lateinit var divideView: View
    lateinit var searchCityEditTextErasable: EditText
        private set
    private lateinit var mTextSelectCityView: TextView
    private lateinit var mCityDropView: ImageView
    private var cityAndAddressItemListener: CityAndAddressItemListener? = null
    /**
     * One-shot gate for the address watcher. When false, the next text change skips
     * onInputChanged, and the watcher then sets it back to true. setAddressText is what sets it.
     */
    private var addressSearchEnabled = true
    /**
     * Gate for the city watcher. The listener is called only while this is true, and the watcher
     * resets it to true after every change.
     */
    private var citySearchEnabled = true
    /**
     * Replaced in init by the constructor's pair, so this default instance is only seen before
     * init runs.
     */
    @JvmField
    var dataPair = WayPointDataPair()

    // 默认展示城市选择
    private var showSelectCity = true
    /**
     * Holds the last value computed by the searchTargetAddress getter.
     */
    private var searchTargetBaseInfo = RpcPoiBaseInfo()
    private lateinit var rightDividerLine: View
    lateinit var mButtonWayPointAdd: ShadowRelativeLayout2
        private set

    // 默认支持2个途经点
    private var wayPointMaxNum = 2

    /**
     * 城市输入监听
     */
    private val mSearchCityTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        // Resetting the flag after the check makes a suppression last exactly one change.
        override fun afterTextChanged(editable: Editable) {
            if (citySearchEnabled) {
                cityAndAddressItemListener?.onInputEdited(editable, this@WayPointCityAndAddressContainerV6)
            }
            citySearchEnabled = true
        }
    }

    /**
     * 搜索地址输入监听
     */
    private val mSearchAddressTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        // Same pattern as the city watcher. setAddressText(text, false) leads here with the flag
        // false, so text set by code does not reach onInputChanged.
        override fun afterTextChanged(editable: Editable) {
            if (addressSearchEnabled) {
                cityAndAddressItemListener?.onInputChanged(editable, this@WayPointCityAndAddressContainerV6)
            }
            addressSearchEnabled = true
        }
    }


    /**
     * 城市选择
     */
    private val cityTextClickListener: OnClickListener = object : OnClickListener {
        // Logs the click with the city currently stored in dataPair, then swaps the label for the
        // editable city box.
        override fun onClick(view: View) {
            WayPointTrackV6.trackSwitchCityClick(param, dataPair.rpcCity)
            showCityEdit()
        }
    }

    /**
     * 设置格式化后的城市名称
     */
    private fun setCityViewEditText(cityName: String?) {
        // The label shows the city name as formatted by PoiSelectUtils.trimCityName, not the raw
        // name.
        mTextSelectCityView.text = PoiSelectUtils.trimCityName(context, cityName)
    }

    /**
     * 设置城市与地址输入项监听
     */
    fun setCityAndAddressItemListener(cityAndAddressItemListenerV6: CityAndAddressItemListener?) {
        cityAndAddressItemListener = cityAndAddressItemListenerV6
    }

    /**
     * 展示城市选择输入框
     */
    private fun showCityEdit() {
        // Hides both the label and its drop arrow, then focuses the edit box so the user can type
        // at once. showCityText reverses the visibility but does not move focus.
        mTextSelectCityView.visibility = GONE
        mCityDropView.visibility = GONE
        searchCityEditTextErasable.visibility = VISIBLE
        searchCityEditTextErasable.requestFocus()
    }

    /**
     * 展示城市选择
     */
    private fun showCityText() {
        mTextSelectCityView.visibility = VISIBLE
        mCityDropView.visibility = VISIBLE
        searchCityEditTextErasable.visibility = GONE
    }

    /**
     * 设置途径点对象 rpcPoi
     */
    fun setRpcPoi(originRpcPoi: RpcPoi?, op: String?, rpcPoi: RpcPoi?) {
        // Stores the poi, op and origin poi in dataPair. With base info present, it fills the
        // address field without notifying the listener, puts the cursor at the end and syncs the
        // city from the poi. Otherwise it clears the address text, also without notifying.
        PoiBaseBamaiLog.info(TAG, "setRpcPoi--rpcPoi==" + (rpcPoi
                ?: "poi is empty"))
        dataPair.rpcPoi = rpcPoi
        dataPair.op = op
        dataPair.originRpcPoi = originRpcPoi
        if (rpcPoi != null && rpcPoi.base_info != null) {
            setAddressText(rpcPoi.base_info.displayname, false)
            val editable = searchAddressEditTextErasable.text
            if (editable != null) {
                searchAddressEditTextErasable.setSelection(editable.length)
            }
            // Passing false matters. With true, setRpcCity would call setRpcPoi(null, null, null)
            // and wipe the poi stored just above.
            setRpcCity(PoiSelectUtils.toRpcCity(rpcPoi.base_info), false)
        } else {
            setAddressText("", false)
        }
    }

    /**
     * 设置途径点输入来源
     */
    fun setAddressSourceType(sourceType: String?) {
        dataPair.sourceType = sourceType
    }

    /**
     * 设置途径点 rpcCity
     */
    // 选择的城市不为空，且和当前城市不一致时才赋值
    fun setRpcCity(rpcCity: RpcCity?, resetRpcPoi: Boolean) {
        // A null city, or one that isSameCity reports as equal to the stored city, is ignored
        // completely. In that case the label is not updated, the edit box stays as it is, and the
        // poi is not reset.
        PoiBaseBamaiLog.info(TAG, "setRpcCity--rpcCity==" + (rpcCity
                ?: "city is empty"))
        if (rpcCity != null && !PoiSelectorCommonUtil.isSameCity(rpcCity, dataPair.rpcCity)) {
            setCityViewEditText(rpcCity.name)
            dataPair.rpcCity = rpcCity
            showCityText()
            if (resetRpcPoi) {
                // This recursion ends because the null branch of setRpcPoi never calls back into
                // setRpcCity.
                setRpcPoi(null, null, null)
            }
        }
    }

    /**
     * 设置地址输入框
     */
    fun setAddressText(text: String?, addressSearchEnabled: Boolean) {
        // The flag is set before setText so the watcher triggered by this setText sees it.
        this.addressSearchEnabled = addressSearchEnabled
        searchAddressEditTextErasable.setText(text)
    }

    /**
     * 选取所有地址文字
     */
    fun selectAllAddressText() {
        searchAddressEditTextErasable.requestFocus()
        // The EditText's text is an Editable, which is Spannable, so the cast lets Selection
        // highlight the whole address.
        Selection.selectAll(searchAddressEditTextErasable.text as Spannable)
    }

    /**
     * 延迟弹出地址输入框键盘
     */
    fun showAddressKeyboard() {
        // The keyboard request is posted to this view's queue, and the delay comes from
        // PoiSelectApollo.getKeyboardDelay(100).
        postDelayed(
                {
                    PoiSelectUtils.showKeyboard(
                            context,
                            searchAddressEditTextErasable
                    )
                },
                PoiSelectApollo.getKeyboardDelay(100)
        )
    }

    /**
     * 让地址输入框获取焦点
     */
    fun requestAddressFocus() {
        searchAddressEditTextErasable.requestFocus()
    }

    /**
     * Read live from dataPair. setImageInView maps 1 to start, 2 to end and 5 to waypoint.
     */
    val addressType: Int
        /**
         * 返回类型
         */
        get() = dataPair.addressType

    /**
     * 组件初始化
     */
    private fun initView() {
        // Passing this as the root attaches the inflated children directly to this RelativeLayout.
        // The row is then given a full width and a fixed height of 40dp.
        LayoutInflater.from(context)
                .inflate(R.layout.way_point_search_city_and_address_item_v6, this)
        val height = UiUtils.dip2px(context, 40f)
        layoutParams = LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                height
        )
        cityAndAddressLinerLayout = findViewById(R.id.way_point_city_address_liner_layout)
        cityAndAddressLinerLayout.setDrawLine(dataPair.isEnableEdit)
        cityAndAddressLinerLayout.setAddressType(dataPair.addressType)
        mImageView = findViewById(R.id.way_point_search_address_item_image_view)
        divideView = findViewById(R.id.way_point_view_divider_line)
        mTextSelectCityView = findViewById(R.id.way_point_text_select_city)
        mCityDropView = findViewById(R.id.way_point_city_drop_view)
        searchCityEditTextErasable = findViewById(R.id.way_point_edit_search_city)
        searchAddressEditTextErasable = findViewById(R.id.way_point_edit_search_address)
        mButtonWayPointAdd = findViewById(R.id.way_point_inner_add_button)
        rightDividerLine = findViewById(R.id.way_point_right_divider_line)
        // Uses a city that was either passed in or derived from the poi in init.
        if (dataPair.rpcCity != null) {
            setCityViewEditText(dataPair.rpcCity!!.name)
        }
        // During construction cityAndAddressItemListener is still null, so the setText below fires
        // the watcher but notifies no one.
        searchAddressEditTextErasable.addTextChangedListener(mSearchAddressTextWatcher)
        searchCityEditTextErasable.addTextChangedListener(mSearchCityTextWatcher)
        if (dataPair.rpcPoi != null && dataPair.rpcPoi!!.isBaseInfoValid()) {
            searchAddressEditTextErasable.setText(dataPair.rpcPoi!!.base_info.displayname)
        }
        updateEditState(dataPair.isEnableEdit)
        setImageInView(dataPair)
        // Only a waypoint (type 5) reacts to a click. It detaches itself from its parent, which
        // must be a ViewGroup, and then reports onInputCleared.
        mImageView.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                // 5 为途经点，点击删除当前途经点
                if (dataPair.addressType == 5) {
                    (parent as ViewGroup).removeView(this@WayPointCityAndAddressContainerV6)
                    cityAndAddressItemListener?.onInputCleared(this@WayPointCityAndAddressContainerV6)
                }
            }
        })
    }

    /**
     * 根据编辑状态更新界面样式
     */
    private fun updateEditState(isEditState: Boolean) {
        // In the read-only state the address field cannot take focus, text turns the disabled
        // color and the arrow is hidden. The city label gets no click listener, so it cannot open
        // the city box. In the editable state only focus and the label click are enabled.
        if (!isEditState) {
            mCityDropView.visibility = GONE
            searchAddressEditTextErasable.isFocusable = false
            searchAddressEditTextErasable.setTextColor(ContextCompat.getColor(context, R.color.way_point_text_disable_color))
            mTextSelectCityView.setTextColor(ContextCompat.getColor(context, R.color.way_point_text_disable_color))
            // 城市为空或无效时，隐藏分割线和城市文字
            if (dataPair.rpcCity == null || (dataPair.rpcCity != null && dataPair.rpcCity!!.cityId < 0)) {
                divideView.visibility = GONE
                mTextSelectCityView.visibility = GONE
            }
        } else {
            searchAddressEditTextErasable.isFocusable = true
            mTextSelectCityView.setOnClickListener(cityTextClickListener)
        }
    }

    /**
     * 根据类型更新界面样式（1 起点，2 终点，5 途经点）
     */
    private fun setImageInView(dataPair: WayPointDataPair?) {
        // Without a pair, the icon and hint keep their layout defaults.
        if (dataPair == null) {
            return
        }
        when (dataPair.addressType) {
            1 -> {
                mImageView.setImageResource(R.drawable.poi_select_report_green_dot)
                searchAddressEditTextErasable.hint = resources.getText(R.string.base_one_address_from)
                mImageView.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
            }
            2 -> {
                searchAddressEditTextErasable.hint = resources.getText(R.string.base_one_address_to)
                mImageView.setImageResource(R.drawable.poi_select_report_orange_dot)
                mImageView.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
            }
            // An editable waypoint shows a delete icon that accessibility can reach. A read-only
            // waypoint shows a plain blue dot that accessibility skips.
            5 -> {
                searchAddressEditTextErasable.hint = resources.getText(R.string.base_one_address_to)
                // 可编辑时展示删除样式
                if (dataPair.isEnableEdit) {
                    mImageView.setImageResource(R.drawable.way_point_delete)
                    mImageView.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
                    mImageView.contentDescription = context.getString(R.string.way_point_delete_content_description)
                } else {
                    mImageView.setImageResource(R.drawable.poi_select_report_blue_dot)
                    mImageView.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
                }
            }
            else -> {
                mImageView.setImageResource(R.drawable.poi_select_report_green_dot)
                mImageView.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
            }
        }
    }

    /**
     * 更新 hint 信息
     */
    fun updateAddressHint() {
        // Types other than 1, 2 and 5 keep their current hint.
        when (dataPair.addressType) {
            1 -> {
                searchAddressEditTextErasable.hint = resources.getText(R.string.poi_one_address_way_point_start_hint)
            }
            2 -> {
                searchAddressEditTextErasable.hint = resources.getText(R.string.poi_one_address_way_point_end_hint)
            }
            5 -> {
                // The hint ends with a 1-based position. For example, a row at child index 2 gets
                // the base hint followed by "3".
                searchAddressEditTextErasable.hint = resources.getString(R.string.poi_one_address_way_point_hint) + (indexFromParent + 1)
            }
        }
    }

    /**
     * Prefers the chosen poi's base info when it is valid. Otherwise it builds base info from the
     * stored city through PoiSelectUtils.toRpcPoiBaseInfo. Each read recomputes the value and
     * caches it in searchTargetBaseInfo.
     */
    val searchTargetAddress: RpcPoiBaseInfo
        /**
         * 返回所有状态最准确的位置信息
         */
        get() {
            // 1、如果当前选择的地址存在，则使用当前选择的
            searchTargetBaseInfo = if (dataPair.rpcPoi != null && dataPair.rpcPoi!!.isBaseInfoValid()) {
                dataPair.rpcPoi!!.base_info
            } else {
                PoiSelectUtils.toRpcPoiBaseInfo(dataPair.rpcCity, context)
            }
            return searchTargetBaseInfo
        }

    /**
     * 恢复城市文字展示
     */
    fun resetCityView() {
        // When param.showSelectCity is false, this leaves the city views unchanged.
        if (showSelectCity) {
            mTextSelectCityView.visibility = VISIBLE
            mCityDropView.visibility = VISIBLE
            searchCityEditTextErasable.visibility = GONE
        }
    }

    /**
     * 更新途经点删除按钮的无障碍描述
     */
    fun updateImageDescription() {
        if (dataPair.addressType == 5) {
            // Appends the 1-based row position to the delete description, the same numbering used
            // by updateAddressHint.
            mImageView.contentDescription = (resources.getString(R.string.way_point_delete_content_description) + (indexFromParent + 1))
        }
    }

    private val indexFromParent: Int
        /**
         * 当前view在父view中的所在位置
         */
        get() {
            val parent = parent
            // The parent must be a ViewGroup. ViewGroup.indexOfChild returns -1 for a non-child,
            // which would make the callers' suffix 0.
            return (parent as ViewGroup).indexOfChild(this)
        }

    /**
     * 更新添加途径点按钮状态,只在起点位置展示增加途径点
     */
    fun updateAddButtonVisibility(index: Int, size: Int) {
        // With wayPointMaxNum = 2, index 0 with size 3 leaves the button hidden because 3 > 2.
        // Index 0 with size 2 shows it, and any index other than 0 hides it.
        if (index == 0 && size <= wayPointMaxNum) {
            mButtonWayPointAdd.visibility = VISIBLE
        } else {
            mButtonWayPointAdd.visibility = GONE
        }
    }

    companion object {
        private const val TAG = "WayPoint-AddressContainer"
    }

    /**
     * This block comes last in the class, so every property initializer, including the watchers
     * and the click listener, has run before initView uses them.
     */
    init {
        showSelectCity = param.showSelectCity
        wayPointMaxNum = param.wayPointMaxNum
        dataPair = pair
        // A pair that has a poi but no city gets its city derived from the poi's base info before
        // the views are bound.
        if (pair.rpcCity == null && dataPair.rpcPoi != null) {
            dataPair.rpcCity = PoiSelectUtils.toRpcCity(dataPair.rpcPoi!!.base_info)
        }
        initView()
    }
}
