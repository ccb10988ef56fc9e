/*
 * Shows search or recommendation POI results in a list that slides over the map, and draws the
 * matching markers on it. searchWithParam lazily creates a DestinationAddressPresenter, which is
 * given this page as its view. It stores a cloned request that the error view's retry reuses.
 * showPoiList picks the result list and groups it by city from splitBlockInfos. Then, through
 * groupPoisByCity, it fills the header city tags, shows the list and draws the markers after a
 * short delay. setVisible slides the list in and pads the map, while onStart slides it out and
 * hides the city tags.
 */
package com.sdk.address.address.confirm.search.page

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import com.didi.common.map.Map
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil
import com.didi.sdk.util.SystemUtil
import com.sdk.address.address.confirm.search.ISearchView
import com.sdk.address.address.confirm.search.page.map.ISearchMapElementControlIer
import com.sdk.address.address.confirm.search.page.map.SearchPoiDataPair
import com.sdk.address.address.confirm.search.widget.SearchConfirmHeaderView
import com.sdk.address.address.confirm.search.widget.SearchListLayout
import com.sdk.address.address.confirm.search.widget.SearchSelectAddressAdapter
import com.sdk.address.address.presenter.DestinationAddressPresenter
import com.didi.sdk.util.collection.CollectionUtil
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.city.RpcCity
import com.sdk.poibase.model.recsug.RpcRecSug

class MapSearchListPage(
    map: Map,
    poiSelectParam: PoiSelectParam<*, *>,
    searchView: ISearchView,
    searchMapElementControlIer: ISearchMapElementControlIer,
    private val mSearchConfirmHeaderView: SearchConfirmHeaderView,
    private val mSearchListLayout: SearchListLayout,
    val itemSelectedListener: SearchSelectAddressAdapter.OnItemSelectedListener?
) : BaseMapPage(map, poiSelectParam, searchView, searchMapElementControlIer),
    ISimpleAddressView {

    /**
     * Null until the first searchWithParam call, which creates it once and reuses it on later
     * calls.
     */
    var presenter: DestinationAddressPresenter? = null

    /**
     * Set by searchWithParam and read by the error-view retry, so a retry before any search does
     * nothing.
     */
    var searchParam: PoiSelectParam<*, *>? = null

    init {
        mSearchListLayout.setOnItemSelectedListener(itemSelectedListener)
        // Fades from a fully transparent grey to white, so the list background blends into the map
        // at its start edge.
        val gradientDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            colors = intArrayOf(Color.parseColor("#00E7EAF0"), Color.WHITE)
            gradientType = GradientDrawable.LINEAR_GRADIENT
        }
        mSearchListLayout.setBackground(gradientDrawable)
    }

    /**
     * Before the layout is measured, this falls back to 0.5555 of the screen height, e.g. a 2000
     * px screen gives 1111.
     */
    val listHeight: Int
        get() {
            var h = mSearchListLayout.measuredHeight
            if (h == 0) {
                h = (SystemUtil.getScreenHeight() * 0.5555f).toInt()
            }
            return h
        }

    override fun onStart() {
        super.onStart()
        // Starts the slide-out, which ends with the list GONE.
        animateHide()
        mSearchConfirmHeaderView.setCityTagsVisible(false)
    }

    override fun setVisible(visible: Boolean) {
        map?.setZoomInTapCenterSwitch(true)
        map?.setZoomOutTapCenterSwitch(true)
        super.setVisible(visible)
        animateSlide(visible)
        // Posted so the list becomes VISIBLE only after the slide animation has been set up in
        // this pass.
        mSearchListLayout.post { mSearchListLayout.visibility = View.VISIBLE }
        if (searchView.shouldAdjustMapPadding()) {
            // Delayed by 100 ms so listHeight can use the measured height instead of the fallback;
            // it passes that height less 5 dp, and 8 dp, to setMapPadding.
            mSearchListLayout.postDelayed({
                setMapPadding(
                    listHeight - CommonPoiSelectUtil.dip2px(mSearchListLayout.context, 5f), CommonPoiSelectUtil.dip2px(
                        mSearchListLayout.context, 8f
                    )
                )
            }, 100L)
        }
        mSearchConfirmHeaderView.setCityTagsVisible(true)
    }

    override fun getPageId(): Int = 1

    override fun getSceneId(): String = "SEARCH_LIST_PAGE_ID"

    override fun showEmptySearchView(msg: String?) {
        mSearchListLayout.showEmptyView()
    }

    fun animateHide() {
        // translationY runs from -listHeight to 0 over 360 ms, e.g. -1111 to 0; the list is set
        // GONE on both end and cancel.
        val va = ValueAnimator.ofFloat(-1f, 0f)
        va.addUpdateListener { animation ->
            val ratio = animation.animatedValue as Float
            mSearchListLayout.translationY = ratio * listHeight
        }
        va.setDuration(360)
        va.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                mSearchListLayout.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
                super.onAnimationCancel(animation)
                mSearchListLayout.visibility = View.GONE
            }
        })
        va.start()
    }

    fun showAddressList(
        isRec: Boolean,
        trackParameterForChild: RpcRecSug.TrackParameterForChild,
        addresses: ArrayList<RpcPoi>,
        query: String?
    ) {
    }

    override fun showPoiList(isRec: Boolean, rpcRecSug: RpcRecSug?, lang: String?) {
        // A null response leaves the list as it is.
        if (rpcRecSug == null) return
        val resultList = if (isRec) rpcRecSug.rec_poi_list else rpcRecSug.result
        // A null result list becomes empty, so groupPoisByCity still runs and clears the city
        // tags.
        val searchResults: ArrayList<RpcPoi> = if (resultList == null) ArrayList() else resultList
        // Insertion order is kept, so the first city met in splitBlockInfos becomes the first tag
        // and the initial selection.
        val cityGroupMap = linkedMapOf<Int, Pair<String, List<String>>>()
        val splitBlockInfos = rpcRecSug.splitBlockInfos
        splitBlockInfos?.apply {
            this.filter { !CollectionUtil.isEmpty(it?.cityBlockInfos) }
                .flatMap { it.cityBlockInfos }.filterNotNull().map {
                    Triple(
                        it.cityId, it.cityName, it.poiIndexList
                    )
                }.forEach {
                    // Blocks with the same cityId are merged: their POI id lists are appended to
                    // the list stored under the first block's name.
                    val cityInfo = cityGroupMap[it.first] ?: (it.second to mutableListOf<String>())
                    (cityInfo.second as MutableList<String>).addAll(it.third)
                    cityGroupMap[it.first] = cityInfo
                }
        }
        // The callback runs once right away when there is one city or none; with several cities,
        // it runs through the header's tag lambda.
        groupPoisByCity(searchResults, cityGroupMap) { cityPoiList, topMargin ->
            (mSearchListLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = topMargin
            mSearchListLayout.showResults(
                isRec, rpcRecSug.trackParameterForChild, cityPoiList,
                poiSelectParam?.is_transnational == true, lang
            )
            mapElementControl.setTitle(lang)
            // Markers are drawn 34 ms later, and only if the list is still VISIBLE and the
            // fragment is attached.
            ViewCompat.postOnAnimationDelayed(
                mSearchListLayout,
                {
                    if (mSearchListLayout.visibility == View.VISIBLE && !isFragmentDetached()) {
                        val hasMultipleCities = cityGroupMap.size > 1
                        val poiDataPairs =
                            SearchPoiDataPair.createList(cityPoiList, "search_page_main_poi_type")
                        mapElementControl.drawPois(poiDataPairs, hasMultipleCities)
                    }
                }, 34
            )
        }
    }

    fun groupPoisByCity(
        its: ArrayList<RpcPoi>,
        cityGroupMap: HashMap<Int, Pair<String, List<String>>>,
        callback: (result: ArrayList<RpcPoi>, tagsMarginStart: Int) -> Unit
    ) {
        // Tags appear only with two or more cities; with one city or none, every POI is shown with
        // a top margin of 0.
        when {
            cityGroupMap.size > 1 -> {
                val cityList = arrayListOf<RpcCity>()
                for ((cityId, cityInfo) in cityGroupMap) {
                    cityList.add(RpcCity().apply {
                        this.cityId = cityId
                        this.name = cityInfo.first
                    })
                }
                // The lambda keeps only POIs whose poi_id is in the passed city's id list, keeping
                // their order in its.
                mSearchConfirmHeaderView.setCityTags(cityList, cityList[0]) {
                    val poiList = arrayListOf<RpcPoi>()
                    its.forEach { poi ->
                        val poiIds = cityGroupMap[it.cityId]?.second ?: emptyList()
                        // A POI without base_info is matched by an empty id.
                        if (poiIds.contains(poi.base_info?.poi_id ?: "")) {
                            poiList.add(poi)
                        }
                    }
                    // The list is pushed down to leave room for the city tags
                    callback.invoke(poiList, 97)
                    // The lambda returns null for the header.
                    null
                }
            }
            else -> {
                mSearchConfirmHeaderView.setCityTags(emptyList(), null, null)
                callback.invoke(its, 0)
            }
        }
    }

    fun setContentState(b: Boolean, b2: Boolean) {}

    override fun showProgressView() {
        mSearchListLayout.showLoading()
    }

    override fun showErrorView(show: Boolean, errMsg: String?) {
        // The retry clears the presenter and reruns the stored request.
        mSearchListLayout.showErrorView(errMsg, {
            searchParam?.also {
                presenter?.clear()
                searchWithParam(it)
            }
        })
    }

    fun searchWithParam(param: PoiSelectParam<*, *>) {
        // The presenter is built from the first param's isGlobalRequest and map context; later
        // calls reuse it unchanged.
        presenter ?: DestinationAddressPresenter(
            param.isGlobalRequest, map.getContext(), this
        ).also { presenter = it }
        // The stored request is the clone with isSearch = 1; if clone returns null, searchParam is
        // null and refresh is called with null.
        searchParam = param.clone()?.apply { isSearch = 1 }
        when {
            // An empty query asks for a refresh; otherwise the presenter is cleared and the query
            // is set as the selected text.
            searchParam?.query.isNullOrEmpty() -> presenter?.refresh(searchParam)
            else -> presenter?.run {
                clear()
                setSelectedText(searchParam, searchParam?.query, false)
            }
        }
    }

    fun animateSlide(isAnimated: Boolean = false) {
        // translationY runs from 0 to -listHeight, with the ratio capped at -0.01, so the first
        // frame is already offset, e.g. -11.11 px for 1111.
        val va = ValueAnimator.ofFloat(0f, -1f)
        va.addUpdateListener { animation ->
            var ratio = animation.animatedValue as Float
            if (ratio > -0.01f) {
                ratio = -0.01f
            }
            mSearchListLayout.translationY = ratio * listHeight
            mSearchListLayout.requestLayout()
        }
        va.duration = 360
        // setVisible passes its flag here, so becoming visible waits 360 ms, the length of the
        // hide animation.
        va.startDelay = if (isAnimated) 360L else 0
        va.start()
    }

    fun postLayoutTask() {
        // Posted so marker clearing runs after the list's pending layout work.
        mSearchListLayout.post { mapElementControl.clearElements() }
    }
}
