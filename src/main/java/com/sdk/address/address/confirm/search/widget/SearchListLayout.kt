/*
 * Switches a search-result area between a result list and a prompt view that shows error, empty
 * and loading states. Each state method hides one view and shows the other. The single adapter is
 * created during construction and reused for every result set. The retry callback is attached on
 * error and cleared when loading starts.
 */
package com.sdk.address.address.confirm.search.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.sdk.address.R
import com.sdk.address.address.widget.PoiSelectListLoadingView
import com.sdk.address.address.widget.PoiSelectScenePromptView
import com.didi.address.widget.TouchListView
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.recsug.RpcRecSug

/**
 * 搜索结果列表部分
 */
class SearchListLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    val contentList: TouchListView
    val scenePromptView: PoiSelectScenePromptView
    /**
     * Assigned by initAdapter during init, so it is set before any public method can run.
     */
    private lateinit var mContentListAdapter: SearchSelectAddressAdapter
    var poiSelectParam: PoiSelectParam<*, *>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.search_list_layout, this)

        contentList = findViewById(R.id.search_list_content)
        scenePromptView = findViewById(R.id.search_list_scene_prompt_view)

        // Must run after contentList is found, because it attaches the adapter to that list.
        initAdapter()
        // The prompt view gets this loading view here, and showLoading relies on it being set.
        val loadingView = PoiSelectListLoadingView(context)
        loadingView.setChildLayoutRes(R.layout.poi_one_address_search_list_loading_child_view)
        scenePromptView.setLoadingView(loadingView)
    }

    private fun initAdapter() {
        mContentListAdapter = SearchSelectAddressAdapter(context)
        contentList.adapter = mContentListAdapter
    }

    /**
     * A retry click runs callback, and this callback stays attached until showLoading clears it.
     */
    fun showErrorView(msg: String?, callback: () -> Unit) {
        contentList.visibility = View.GONE
        scenePromptView.visibility = View.VISIBLE
        scenePromptView.showErrorView()
        scenePromptView.clickCallback = (object : PoiSelectScenePromptView.IScenePromptClickCallback {
            override fun onRetry() {
                callback()
            }
        })
    }

    fun showEmptyView() {
        contentList.visibility = View.GONE
        scenePromptView.visibility = View.VISIBLE
        scenePromptView.showNoResultView(false, false)
    }

    fun showLoading() {
        contentList.visibility = View.GONE
        scenePromptView.visibility = View.VISIBLE
        scenePromptView.showLoadingView()
        // Clearing the callback stops a click during loading from re-running the previous error's
        // retry.
        scenePromptView.clickCallback = (null)
    }

    fun showResults(isEndPoi: Boolean,
                    trackParameterForChild: RpcRecSug.TrackParameterForChild,
                    addresses: ArrayList<RpcPoi>,
                    allowMultiLineAddress: Boolean,
                    searchKeyword: String?) {
        scenePromptView.visibility = View.GONE
        // Fixes the list's height to this layout's last measured height, which is 0 if the layout
        // has not been measured yet.
        contentList.layoutParams.height = measuredHeight
        contentList.visibility = View.VISIBLE

        mContentListAdapter.bindData(
                isEndPoi,
                addresses,
                trackParameterForChild,
                allowMultiLineAddress,
                searchKeyword
        )
        mContentListAdapter.notifyDataSetChanged()
    }

    fun setOnItemSelectedListener(listener: SearchSelectAddressAdapter.OnItemSelectedListener?) {
        // A null listener is ignored, so any listener set earlier stays on the adapter.
        if (listener != null) {
            mContentListAdapter.setItemSelectedListener(listener)
        }
    }

}
