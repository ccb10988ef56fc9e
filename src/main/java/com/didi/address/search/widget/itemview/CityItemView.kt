/*
 * Renders one city header row for an address search list: it inflates its own layout, then
 * bindCity fills the title, an optional indicator text and an optional right-hand icon from an
 * RpcPoi. Child views are looked up through findCachedView, which memoises findViewById results in
 * viewCache until clearViews empties it.
 */
package com.didi.address.search.widget.itemview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.didi.address.R
import com.didi.hawaii.utils.DisplayUtils
import com.sdk.poibase.model.RpcPoi

class CityItemView(context: Context) : FrameLayout(context) {

    /**
     * Maps view ids to views already found; only non-null lookups are stored, so an id that is not
     * found is searched for again on every call.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    init {
        LayoutInflater.from(context).inflate(R.layout.address_search_city_item, this)
        this.background = resources.getDrawable(R.color.address_search_background)
    }

    fun clearViews() {
        viewCache.clear()
    }

    fun findCachedView(id: Int): View? =
        viewCache[id] ?: findViewById<View?>(id)
            ?.also { viewCache.put(id, it) }

    fun bindCity(queryItem: RpcPoi?, position: Int) {
        (findCachedView(R.id.container_item_cl) as ConstraintLayout).background = context.resources.getDrawable(R.drawable.address_item_radius_top_selector)
        // The first row sits flush at the top and every later row gets an 8 dp gap above it; the
        // margin is changed in place only when the params are MarginLayoutParams.
        if(position == 0){
            ((findCachedView(R.id.container_item_cl) as ConstraintLayout).layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                topMargin = 0
            }
        }else{
            ((findCachedView(R.id.container_item_cl) as ConstraintLayout).layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                topMargin = DisplayUtils.dip2px(context,8f)
            }
        }

        (findCachedView(R.id.tv_title) as TextView).paint.setFakeBoldText(true)
        (findCachedView(R.id.tv_title) as TextView).text = if(queryItem?.base_info?.city_name.isNullOrEmpty()){
             ""
        }else{
            queryItem?.base_info?.city_name
        }
        (findCachedView(R.id.tv_more) as TextView).visibility =  if(queryItem?.base_info?.indicatorText.isNullOrEmpty()){
            View.GONE
        }else{
            (findCachedView(R.id.tv_more) as TextView).text = queryItem!!.base_info.indicatorText
            View.VISIBLE
        }
        if(queryItem?.base_info?.indicatorIcon.isNullOrEmpty()){
            (findCachedView(R.id.iv_right_icon) as ImageView).visibility = GONE
        }else{
            // Glide is given the application context, so the request is not tied to the hosting
            // activity's lifecycle.
            Glide.with(context.applicationContext).load(queryItem!!.base_info?.indicatorIcon).into((findCachedView(R.id.iv_right_icon) as ImageView))
            (findCachedView(R.id.iv_right_icon) as ImageView).visibility = VISIBLE
        }
    }
}
