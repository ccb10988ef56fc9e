/*
 * Switches between a search-result list page and a single-POI page that share one Map and one
 * map-element controller, and tracks which of them is the current page. init picks the starting
 * page from the entrance type. List item clicks and POI marker clicks both lead to
 * enterSearchPoiPage, which builds the POI page on first use, shows the POI and reports it to the
 * search view. returnToListPage switches back to the list, and pause, resume and destroy are
 * passed only to the current page.
 */
package com.sdk.address.address.confirm.search.page

import android.view.View
import android.view.ViewGroup
import com.didi.common.map.Map
import com.didi.common.map.model.CameraUpdateFactory
import com.didi.common.map.model.LatLng
import com.sdk.address.R
import com.sdk.address.address.confirm.search.ISearchView
import com.sdk.address.address.confirm.search.page.map.ISearchMapElementControlIer
import com.sdk.address.address.confirm.search.page.map.OnMapMarkerClickListener
import com.sdk.address.address.confirm.search.page.map.SearchMapElementManger
import com.sdk.address.address.confirm.search.page.map.SearchPoiDataPair
import com.sdk.address.address.confirm.search.util.SearchConfirmTrack
import com.sdk.address.address.confirm.search.widget.SearchBottomLayout
import com.sdk.address.address.confirm.search.widget.SearchConfirmHeaderView
import com.sdk.address.address.confirm.search.widget.SearchListLayout
import com.sdk.address.address.confirm.search.widget.SearchSelectAddressAdapter
import com.sdk.poibase.PoiBaseLog
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.model.RpcPoi

/**
 * contentLayout and searchView are copied into nullable properties in the init block, and later
 * code reads them with !!, so setting either property to null makes page creation throw.
 */
class MapPageController(
    private val poiSelectParam: PoiSelectParam<*, *>,
    private val map: Map,
    contentLayout: ViewGroup, searchView: ISearchView,
) : IPageController {
    var searchPoiPage: MapSearchPoiPage? = null
    var searchListPage: MapSearchListPage? = null

    //当前展示的page
    var currentPage: BaseMapPage? = null


    var contentLayout: View? = null
    var searchView: ISearchView? = null
    var searchMapElementControl: ISearchMapElementControlIer? = null

    private var addressResultListener: OnAddressResultListener? = null

    /**
     * Click and long click do the same work: track with the current page id and position 0, update
     * the marker selection, then open the POI page. A plain map click only moves the POI page, and
     * does nothing if that page has not been built.
     */
    private val markerClickListener: OnMapMarkerClickListener = object : OnMapMarkerClickListener {
        override fun onPoiMarkerClick(tag: String?, searchPoiDataPair: SearchPoiDataPair) {
            SearchConfirmTrack.trackPoiClick(
                poiSelectParam,
                currentPageId, 0,
                searchPoiDataPair.rpcPoi.base_info.poi_id, searchPoiDataPair.rpcPoi.base_info.displayname,
                poiSelectParam.query, searchPoiDataPair.rpcPoi.searchId
            )
            searchMapElementControl?.updateSelection(
                false, searchPoiDataPair
            )
            enterSearchPoiPage(poiSelectParam, searchPoiDataPair.rpcPoi, "search_poi", "search_marker_click_entrance")
        }

        override fun onPoiMarkerLongClick(tag: String?, searchPoiDataPair: SearchPoiDataPair) {
            SearchConfirmTrack.trackPoiClick(
                poiSelectParam,
                currentPageId, 0,
                searchPoiDataPair.rpcPoi.base_info.poi_id, searchPoiDataPair.rpcPoi.base_info.displayname,
                poiSelectParam.query, searchPoiDataPair.rpcPoi.searchId
            )
            searchMapElementControl?.updateSelection(
                false, searchPoiDataPair
            )
            enterSearchPoiPage(poiSelectParam, searchPoiDataPair.rpcPoi, "search_poi", "search_marker_click_entrance")
        }

        override fun onMapClick(latLng: LatLng) {
            searchPoiPage?.setPosition(latLng)
        }
    }

    /**
     * The controller is created here, before any page exists, so showSearchListPage can read it
     * with !!.
     */
    init {
        this.contentLayout = contentLayout
        this.searchView = searchView
        this.searchMapElementControl = SearchMapElementManger(map, markerClickListener)
    }

    /**
     * Store the listener before a page is shown, because showSearchPoiPage hands the stored
     * listener to the POI page.
     */
    fun init(entranceType: String, listener: OnAddressResultListener) {
        this.addressResultListener = listener
        // Matching ignores case. These two entrance values open the list page, and any other
        // value, including an unknown one, opens the POI page with initLocation.
        if ("top_tip_content_search_entrance".equals(entranceType, ignoreCase = true) || "sug_bottom_map_choose_t".equals(entranceType, ignoreCase = true)) {
            PoiBaseLog.info(TAG, "init enterSearchListPage  entranceType=$entranceType")
            showSearchListPage(poiSelectParam)
        } else {
            PoiBaseLog.info(TAG, "init initSearchPoiPage  entranceType=$entranceType")
            initSearchPoiPage(poiSelectParam, entranceType)
        }
    }

    /**
     * -1 means no page has been shown yet.
     */
    val currentPageId: Int
        get() = currentPage?.pageId ?: -1

    fun returnToListPage(): Boolean {
        // Returns true only when a list page exists and the current page reports the POI scene id.
        // Otherwise it returns false and leaves all state unchanged.
        if (searchListPage != null && currentPage != null && currentPage!!.sceneId === "SEARCH_POI_PAGE_ID") {
            //从 poi 页返回搜索列表页
            searchPoiPage?.onStart()
            searchListPage?.setVisible(true)
            searchListPage?.postLayoutTask()
            currentPage = searchListPage
            return true
        }
        return false
    }

    /**
     * The POI page is created once and then reused. The result listener is attached again on every
     * call, so a listener set after creation still reaches it.
     */
    private fun showSearchPoiPage(poiSelectParam: PoiSelectParam<*, *>) {
        if (searchListPage != null) searchListPage?.onStart()
        if (searchPoiPage == null) {
            searchPoiPage = MapSearchPoiPage(
                map, poiSelectParam, searchView!!,
                contentLayout!!.findViewById<SearchBottomLayout>(R.id.search_bottom_confirm_layout),
                searchMapElementControl
            )
        }
        searchPoiPage?.setVisible(false)
        searchPoiPage?.setAddressResultListener(addressResultListener)
        currentPage = searchPoiPage
    }

    override fun onPause() {
        PoiBaseLog.info(TAG, "onPause pageId=" + currentPage?.sceneId)
        if (currentPage != null) {
            currentPage!!.onPause()
        }
    }

    override fun onResume() {
        PoiBaseLog.info(TAG, "onResume pageId=" + currentPage?.sceneId)
        if (currentPage != null) {
            currentPage!!.onResume()
        }
    }

    /**
     * Only the current page receives onDestroy. Clearing the listener stops the controller from
     * passing it to a POI page shown later.
     */
    override fun destroy() {
        PoiBaseLog.info(TAG, "destroy pageId=" + currentPage?.sceneId)
        if (currentPage != null) {
            currentPage!!.onDestroy()
        }
        addressResultListener = null
    }

    /**
     * The list page is built once. The camera moves to the target address only at that first
     * build, so each later call just re-runs the search with the given params.
     */
    fun showSearchListPage(poiSelectParam: PoiSelectParam<*, *>) {
        if (searchListPage == null) {
            if (poiSelectParam.searchTargetAddress != null) {
                map.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(
                            poiSelectParam.searchTargetAddress.lat,
                            poiSelectParam.searchTargetAddress.lng
                        ), DEFAULT_ZOOM.toDouble()
                    )
                )
            }
            searchListPage = MapSearchListPage(
                map, poiSelectParam, searchView!!, searchMapElementControl!!,
                contentLayout!!.findViewById<SearchConfirmHeaderView>(R.id.search_confirm_header_view),
                contentLayout!!.findViewById<SearchListLayout>(R.id.search_bottom_List_layout),
                SearchSelectAddressAdapter.OnItemSelectedListener { isEndPoi, poi, trackParameter, position, subIndex ->
                    SearchConfirmTrack.trackPoiClick(
                        this@MapPageController.poiSelectParam,
                        1,
                        1,
                        poi.base_info.poi_id, poi.base_info.displayname,
                        this@MapPageController.poiSelectParam.query, poi.searchId
                    )
                    searchMapElementControl?.updateSelection(
                        false, SearchPoiDataPair.createAt(
                            poi,
                            if (subIndex >= 0) "search_page_child_poi_type" else "search_page_main_poi_type",
                            position, subIndex >= 0
                        )
                    )
                    enterSearchPoiPage(poiSelectParam, poi, "search_poi", "search_list_item_click_entrance")
                    // This runs after enterSearchPoiPage, so the POI page already exists and
                    // setPosition reaches it.
                    if (poi.base_info != null) {
                        val latLng = LatLng(poi.base_info.lat, poi.base_info.lng)
                        searchPoiPage?.setPosition(latLng)
                    }
                }
            )
        }
        searchPoiPage?.onStart()
        searchListPage?.setVisible(false)
        currentPage = searchListPage
        searchListPage?.searchWithParam(poiSelectParam)
    }

    fun enterSearchPoiPage(poiSelectParam: PoiSelectParam<*, *>, poi: RpcPoi, operation: String, entrance: String) {
        PoiBaseLog.info(TAG, "enterSearchPoiPage setSearchPoi:entrance=$entrance  operation=$operation  rpcPoi=$poi")
        // The page must be shown first, because showPoi needs searchPoiPage to exist.
        showSearchPoiPage(poiSelectParam)
        searchPoiPage?.showPoi(poi, operation)
        searchView?.onPoiSelected(poi)
    }

    private fun initSearchPoiPage(mapPageParams: PoiSelectParam<*, *>, entranceType: String?) {
        showSearchPoiPage(mapPageParams)
        // entranceType must not be null here. init always passes a non-null String.
        searchPoiPage?.initLocation(mapPageParams, entranceType!!)
    }

    /**
     * Only visibility changes. currentPage stays the same, so lifecycle calls still reach the
     * hidden page.
     */
    fun hideCurrentPage() {
        currentPage?.setVisible(false)
    }

    companion object {
        const val TAG = "MapPageController"
        /**
         * Used only for the first camera move when the list page is built.
         */
        const val DEFAULT_ZOOM = 17f
    }
}
