/*
 * Recycler adapter that shows one row per waypoint, each with a city field and an address field,
 * and relays their events to a header listener. setData must run first, because it stores the
 * shared PoiSelectParam and binding does nothing until that is set. On each bind, focus listeners
 * record the active row in currentHolder and copy that row's base info into the shared param
 * before forwarding to headerListener. holderListener turns row events into header callbacks and
 * row removals. The add button inserts a new type 5 row. dataList, poiSelectParam and
 * currentHolder are shared by all rows and changed from several callbacks.
 */
package com.sdk.address.waypointV6.widget

import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.didi.sdk.app.navigation.OneNavigation
import com.sdk.address.R
import com.sdk.address.SoftkeyboardStatusStore
import com.sdk.address.address.viewstack.waypoint.STWayPointFragment
import com.sdk.address.util.PoiSelectUtils
import com.sdk.address.waypointV6.widget.WayPointEditTextErasableV6.EditTextActionListener
import com.sdk.address.waypointV6.listener.CityAndAddressHolderListener
import com.sdk.address.waypointV6.listener.WayPointHeaderListener
import com.sdk.address.waypointV6.track.WayPointTrackV6
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.WayPointDataPair

class WayPointCityAndAddressAdapter : RecyclerView.Adapter<WayPointCityAndAddressHolder>() {

    /**
     * Rows in display order. setData, the add button and removal all change it in place, and
     * getItemCount reads its size.
     */
    val dataList = arrayListOf<WayPointDataPair>()

    /**
     * Set only by setData and shared by every row. Each address focus overwrites its
     * searchTargetAddress and city_id with that row's values.
     */
    private var poiSelectParam: PoiSelectParam<*, *>? = null

    /**
     * 当前焦点
     */
    var currentHolder: WayPointCityAndAddressHolder? = null

    /**
     * header事件回调
     */
    var headerListener: WayPointHeaderListener? = null

    /**
     * 传给holder的限制添加标记
     */
    private var flag: Boolean = false

    /**
     * holder 事件回调
     */
    private var holderListener: CityAndAddressHolderListener = object : CityAndAddressHolderListener {

        /**
         * 城市输入框  变化事件
         */
        override fun onCityTextChanged(
            be: Editable?,
            holder: WayPointCityAndAddressHolder
        ) {
            // City edits go straight to the header, tagged with the row's address type. A null
            // Editable is sent as an empty string.
            headerListener?.onHeaderTextChanged(holder.dataPair.addressType, be?.toString() ?: "")
        }

        /**
         * 地址输入框  变化事件
         */
        override fun onAddressTextChanged(
            be: Editable?,
            holder: WayPointCityAndAddressHolder
        ) {
            // Acts only while the current row's address field has focus. Its search values come
            // from currentHolder, but the reported type comes from the row that fired the event.
            if (currentHolder?.isAddressFocused() == true) {
                currentHolder?.let { cHolder ->
                    cHolder.resolveBaseInfo()?.let {
                        poiSelectParam?.searchTargetAddress = it
                        poiSelectParam?.city_id = it.city_id
                    }
                }
                poiSelectParam?.let { param ->
                    currentHolder?.let { cHolder ->
                        val text = cHolder.searchAddressEditText.text
                        // An emptied address field clears wayPointDestPoi, so the header receives
                        // no chosen destination along with the empty text.
                        if (TextUtils.isEmpty(text)) {
                            param.wayPointDestPoi = null
                        }
                        headerListener?.onPoiSelected(holder.dataPair.addressType, param, be?.toString() ?: "")
                    }
                }
            }
        }

        /**
         * item 点击事件
         */
        override fun onHolderClicked(holder: WayPointCityAndAddressHolder) {
            // Forwards the click with empty text, and only once setData has supplied the param.
            poiSelectParam?.let {
                headerListener?.onPoiSelected(holder.dataPair.addressType, it, "")
            }
        }

        /**
         * 删除对应位置的途经点
         */
        override fun onHolderIndexChanged(
            position: Int,
            holder: WayPointCityAndAddressHolder
        ) {
            //清除当前焦点
            clearCurrentHolder()
            // Focus is cleared first so the removed row is not left as currentHolder. An
            // out-of-range position removes nothing and only triggers the full refresh below.
            if (position in 0 until dataList.size) {
                dataList.removeAt(position)
                notifyItemRemoved(position)
                //刷新header
                holder.itemView.postDelayed({ headerListener?.onDeleteWayPoint() }, 50)

            }
            // A full rebind gives every remaining holder its new index.
            notifyDataSetChanged()
        }

    }

    override fun getItemCount(): Int {
        return dataList.size
    }




    fun isFlag(): Boolean {
        return flag
    }

    /**
     * Nothing is bound until poiSelectParam is set. Holders are recycled, so every listener is
     * installed again on each bind, and each closure captures this holder.
     */
    override fun onBindViewHolder(holder: WayPointCityAndAddressHolder, position: Int) {
        poiSelectParam?.let { param ->
            holder.setRestrainAdd(flag)
            holder.bind(dataList, position, param)
            holder.setListener(holderListener)

            // When a city field gains focus, its row becomes current and the header is told. When
            // it loses focus, the row refreshes itself.
            holder.searchCityEditText.setOnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    currentHolder = holder
                    headerListener?.onFocusChanged(true, holder.searchCityEditText)
                    headerListener?.onHeaderBack()

                } else {
                    holder.refresh()
                }
            }

            holder.searchAddressEditText.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    SoftkeyboardStatusStore.setStatus(holder.getAddressType())
                    // True only when focus arrives from a different row, or from no row. If row B
                    // gains focus while row A is current, select-all and a new search run.
                    // Regaining focus in the same row skips both.
                    val autoSearch = currentHolder != holder
                    currentHolder = holder
                    holder.resolveBaseInfo()?.let {
                        poiSelectParam?.searchTargetAddress = it
                        poiSelectParam?.city_id = it.city_id
                        // Resolves the base info a second time to fill wayPointDestPoi.
                        poiSelectParam?.wayPointDestPoi = holder.resolveBaseInfo()
                    }
                    val text = holder.searchAddressEditText.text
                    // The clear icon is shown only when the field has text.
                    holder.searchAddressEditText.setClearIconVisible(!TextUtils.isEmpty(text))
                    if (autoSearch) {
                        holder.searchAddressEditText
                            .apply {
                                // selectAll runs 50 ms later from the view's message queue, after
                                // this focus callback has returned.
                                postDelayed({
                                    this.selectAll()
                                }, 50)
                            }
                        headerListener?.onPoiSelected(holder.dataPair.addressType, param, "")
                    }
                    headerListener?.onHeaderClick()
                } else {
                    // On blur, the row is restored only while the top page is a visible
                    // STWayPointFragment. In that case the clear icon is hidden and the stored
                    // POIs are written back to the row.
                    val navigation = OneNavigation.getTopCompatHome()
                    if (navigation is STWayPointFragment && !navigation.isHidden) {
                        holder.searchAddressEditText.setClearIconVisible(false)
                        val dataPair = holder.dataPair
                        holder.setRpcPoi(
                            dataPair.originRpcPoi,
                            dataPair.op,
                            dataPair.rpcPoi
                        )
                    }
                }
            }
            holder.searchAddressEditText.apply {
                setEditTextActionListener(object : EditTextActionListener {
                    override fun onFocusChanged(hasFocus: Boolean) {
                    }

                    override fun onClear() {
                        val text = holder.searchAddressEditText.text
                        // Reports the field's current text together with the clear event.
                        WayPointTrackV6.trackClearClick(poiSelectParam, text.toString())
                    }

                })
            }

            holder.getAddButton()
                .setOnClickListener {
                    //清除当前焦点
                    clearCurrentHolder()
                    //添加途经点埋点
                    WayPointTrackV6.trackEntranceClick(poiSelectParam)
                    //添加
                    val dataPair = WayPointDataPair()
                    dataPair.addressType = 5
                    // The new row copies its city from the last row in the list.
                    dataPair.rpcCity = dataList.last().rpcCity
                    // With one row, the new row goes to index 0. Otherwise it goes to index 1, so
                    // [A, B] becomes [A, new, B].
                    if (itemCount == 1) {
                        dataList.add(0, dataPair)
                    } else {
                        dataList.add(1, dataPair)
                    }
                    notifyDataSetChanged()

                    //刷新header
                    holder.itemView.postDelayed({ headerListener?.onAddWayPoint() }, 50)
                }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WayPointCityAndAddressHolder {
        return WayPointCityAndAddressHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.way_point_search_city_and_address_holder, parent, false)
        )
    }

    /**
     * Removes address focus from the active row and forgets that row. Add and remove call this
     * before they change dataList.
     */
    fun clearCurrentHolder() {
        currentHolder?.clearAddressFocus()
        currentHolder = null
    }


    /**
     * Replaces the list and stores the param. A null list leaves the adapter empty but still
     * refreshes it. When the param is type 5 and the list has a single row, an empty type 5 row is
     * added to the front of the caller's own list. That row's city comes from the existing row's
     * POI base info.
     */
    fun setData(newDataList: ArrayList<WayPointDataPair>?, poiSelectParam: PoiSelectParam<*, *>) {
        dataList.clear()
        newDataList?.let {
            if (poiSelectParam.addressType == 5 && it.size == 1) {
                it.add(0, WayPointDataPair().apply {
                    addressType = 5
                    rpcCity = PoiSelectUtils.toRpcCity(it.last().rpcPoi?.base_info)
                })
            }
            dataList.addAll(it)
        }
        this.poiSelectParam = poiSelectParam
        notifyDataSetChanged()
    }


    /**
     * Each holder receives the flag through setRestrainAdd at bind time. Since nothing is
     * refreshed here, the new value applies from the next bind.
     */
    fun setFlag(flag: Boolean) {
        this.flag = flag
    }

}
