/*
 * Renders a plain query row inside a swipeable SweepView: bindQuery always makes the row
 * swipeable, shows the display name in fake-bold text or an empty title, and loads the left icon.
 * Children are found through findCachedView, which memoises non-null findViewById results until
 * clearViews is called.
 */
package com.didi.address.search.widget.itemview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.didi.address.R
import com.sdk.address.util.UrlUtil
import com.sdk.address.address.widget.SweepView
import com.sdk.poibase.model.RpcPoi

class QueryItemView(context: Context) : FrameLayout(context) {

    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    init {
        LayoutInflater.from(context).inflate(R.layout.address_search_normal_item, this)
    }

    fun clearViews() {
        viewCache.clear()
    }

    fun findCachedView(id: Int): View? =
        viewCache[id] ?: findViewById<View?>(id)
            ?.also { viewCache.put(id, it) }

    fun loadLeftIcon(poi: RpcPoi?, imageView: ImageView, index: Int) {
        poi?.extend_info?.let { extendInfo ->
            Glide.with(context.applicationContext)
                .load(UrlUtil.resizeUrl(extendInfo.poi_left_icon, index, index))
                .placeholder(R.drawable.dgp_search_icon_poi)
                .error(R.drawable.dgp_search_icon_poi)
                .into(imageView)
        }
    }

    fun bindQuery(
        queryItem: RpcPoi?,
        position: Int,
        confirmBtnVisibility: Boolean,
        iconSize: Int
    ) {

        (findCachedView(R.id.sweep_view) as SweepView).setExpandable(true)

        (findCachedView(R.id.tv_title) as TextView).paint.setFakeBoldText(true)
        (findCachedView(R.id.tv_title) as TextView).text = if(queryItem?.base_info?.displayname.isNullOrEmpty()){
            ""
        }else{
            queryItem?.base_info?.displayname
        }
        // iconSize goes in as loadLeftIcon's index parameter and becomes both size arguments to
        // UrlUtil.resizeUrl; with a null queryItem or extend_info no icon is loaded.
        loadLeftIcon(queryItem,findCachedView(R.id.iv_left_icon) as ImageView,iconSize)
    }
}
