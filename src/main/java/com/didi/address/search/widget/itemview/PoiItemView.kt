/*
 * Builds one row of a place search list: the constructor inflates the row layout into this frame
 * and keeps its child views, and bindPoi fills them from an RpcPoi. bindPoi sets the
 * swipe-to-delete state, picks backgrounds by position, then hands the tag, address, distance,
 * name, icon, deep-info tags and sub-places to helpers. The screen width and margins are computed
 * once at construction and used to cap the name width and lay out the tag rows. findCachedView
 * keeps a map of looked-up views until clearViews empties it.
 */
package com.didi.address.search.widget.itemview

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.didi.address.R
import com.didi.address.search.bindSubPois
import com.didi.address.search.loadLineIcon
import com.didi.address.search.setAddressText
import com.didi.address.search.setDisplayName
import com.didi.address.search.setupTag
import com.didi.address.search.widget.DeepInfoLayout
import com.didi.address.search.widget.SearchAddressSubPoiView
import com.sdk.address.util.UrlUtil
import com.sdk.address.address.widget.SweepView
import com.didi.hawaii.utils.DisplayUtils
import com.didi.nav.driving.common.util.UiUtils
import com.sdk.poibase.model.RpcPoi

class PoiItemView(context: Context) : FrameLayout(context) {

    companion object {
        const val yenSymbol = "\u00a5"
    }

    /**
     * Filled only by findCachedView and emptied only by clearViews, so entries live across binds
     * until cleared.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Pixel widths used to cap the name: screen width minus left inset, tag width and one of the
     * two end margins.
     */
    private val screenWidth = UiUtils.getScreenWidth(context)
    private val leftInset = UiUtils.dpToPx(context, 46f)
    private val smallEndMargin = UiUtils.dpToPx(context, 20f)
    private val largeEndMargin = UiUtils.dpToPx(context, 67.5f)

    private val sweepView: SweepView
    private val deleteButton: TextView
    private val divider: View
    private val itemContainer: LinearLayout
    private val tagView: TextView
    private val nameView: TextView
    private val iconView: ImageView
    private val districtView: TextView
    private val addressView: TextView
    private val deepInfoView: DeepInfoLayout
    private val subDeepInfoView: DeepInfoLayout
    private val subPoiView: SearchAddressSubPoiView
    private val distanceView: TextView
    private val lineIcon: ImageView
    private val lineLayout: LinearLayout

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.address_search_poi_item, this)
        sweepView = view.findViewById(R.id.sweep_view)
        deleteButton = view.findViewById(R.id.button_delete)
        divider = view.findViewById(R.id.sug_in_poi_item_line)
        itemContainer = view.findViewById(R.id.item_container)
        tagView = view.findViewById(R.id.cf_tag)
        nameView = view.findViewById(R.id.sug_name)
        iconView = view.findViewById(R.id.sug_icon)
        districtView = view.findViewById(R.id.sug_district)
        addressView = view.findViewById(R.id.sug_addr)
        deepInfoView = view.findViewById(R.id.sug_in_depth_info)
        subDeepInfoView = view.findViewById(R.id.sub_depth_info)
        subPoiView = view.findViewById(R.id.view_subpoi)
        distanceView = view.findViewById(R.id.sug_distance)
        lineIcon = view.findViewById(R.id.sug_line_icon)
        lineLayout = view.findViewById(R.id.line_layout)
    }

    fun clearViews() {
        viewCache.clear()
    }

    /**
     * A hit is returned from the map; otherwise findViewById runs and only a non-null result is
     * stored, so an absent id is searched again on each call.
     */
    fun findCachedView(id: Int): View? =
        viewCache[id] ?: findViewById<View?>(id)
            ?.also { viewCache.put(id, it) }

    fun updateNameMaxWidth(hasDistance: Boolean) {
        // Both specs 0 mean UNSPECIFIED, so the tag is measured at its natural width even before
        // layout. At density 2 on a 720 px screen with a 100 px tag and a distance, the name gets
        // 720 - 92 - 100 - 135 = 393 px.
        tagView.measure(0, 0)
        val tagWidth = tagView.measuredWidth
        // The larger end margin leaves room for the distance shown at the row's end.
        val endMargin = if (hasDistance) largeEndMargin else smallEndMargin
        nameView.maxWidth = screenWidth - leftInset - tagWidth - endMargin
    }

    /**
     * index is passed as both the width and the height of the sized icon URL. A null poi or
     * extend_info loads nothing and clears the load of the place the row showed before.
     */
    fun loadLeftIcon(poi: RpcPoi?, imageView: ImageView, index: Int) {
        poi?.extend_info?.let { extendInfo ->
            Glide.with(context.applicationContext)
                .load(UrlUtil.resizeUrl(extendInfo.poi_left_icon, index, index))
                .placeholder(R.drawable.dgp_search_icon_poi)
                .error(R.drawable.dgp_search_icon_poi)
                .into(imageView)
        } ?: Glide.with(context.applicationContext).clear(imageView)
    }

    private fun setDistance(queryItem: RpcPoi) {
        // The distance row is hidden when there is no jumpInfo or its content is empty; otherwise
        // the content becomes the distance text and the icon is loaded from the same jumpInfo.
        if (queryItem.extend_info?.jumpInfo == null || TextUtils.isEmpty(queryItem.extend_info.jumpInfo.content)) {
            lineLayout.visibility = GONE
        } else {
            lineLayout.visibility = VISIBLE
            distanceView.text = queryItem.extend_info.jumpInfo.content
            loadLineIcon(context,queryItem.extend_info?.jumpInfo?.icon,lineIcon)
        }
    }

    fun bindPoi(queryItem: RpcPoi, sweepable: Boolean, index: Int, position: Int) {

        // Swiping and the delete button are switched together, so a row that cannot swipe shows no
        // delete button.
        sweepView.setExpandable(sweepable)
        if (sweepable) {
            deleteButton.visibility = View.VISIBLE
        } else {
            deleteButton.visibility = View.GONE
        }
        // Both backgrounds are reset on every bind, because a recycled row may still hold a
        // cleared divider or a rounded delete background from an earlier position.
        divider.setBackgroundResource(R.color.address_search_dolphin_divide_color)
        deleteButton.setBackgroundResource(R.color.collection_delete_button_bg_color)
        // Position 0 gets the plain selector, 1 a top-rounded one with a rounded delete button,
        // and any other value a bottom-rounded one with the divider removed.
        when(position){
            0 ->{
                itemContainer.setBackgroundResource(R.drawable.address_item_selector)
            }
            1 ->{
                itemContainer.setBackgroundResource(R.drawable.address_item_radius_top_selector)
                deleteButton.setBackgroundResource(R.drawable.address_search_delete_button_radius_bg)
            }
            else ->{
                itemContainer.setBackgroundResource(R.drawable.address_item_radius_bottom_selector)
                divider.background = null
            }
        }
        setupTag(context, tagView, queryItem)
        // The 6 dp end padding is added only when a district is shown, so an empty district takes
        // no width.
        if(queryItem.extend_info?.business_district.isNullOrEmpty()){
            districtView.text = ""
            districtView.setPadding(0,0,0,0)
        }else{
            districtView.text = queryItem.extend_info?.business_district
            districtView.setPadding(0,0, UiUtils.dpToPx(context, 6f),0)
        }

        setAddressText(queryItem, addressView)
        setDistance(queryItem)
        setDisplayName(queryItem, nameView)
        // The wide end margin is reserved whenever jumpInfo exists, whatever its content.
        updateNameMaxWidth(queryItem.extend_info?.jumpInfo != null)
        loadLeftIcon(queryItem, iconView, index)

        // Without extend_info, both deep-info views are hidden, as with an empty tag list.
        deepInfoView.visibility = GONE
        subDeepInfoView.visibility = GONE
        queryItem.extend_info?.let { extendInfo ->
            val hasDistance = extendInfo.jumpInfo == null
            deepInfoView.populateTags(
                queryItem,
                hasDistance,
                extendInfo.deepInfoList,
                screenWidth,
                leftInset,
                smallEndMargin
            )

            val deepInfoViewLayoutParams = deepInfoView.layoutParams as ConstraintLayout.LayoutParams
            // The top margin is 6.5 dp when both address and district are missing, and 21 dp when
            // either is present.
            if(queryItem.base_info?.address.isNullOrEmpty() && (queryItem.extend_info?.business_district.isNullOrEmpty())){
                deepInfoViewLayoutParams.topMargin = DisplayUtils.dip2px(context,6.5f)
            }else{
                deepInfoViewLayoutParams.topMargin = DisplayUtils.dip2px(context,21f)
            }
            // Assigning the params back makes the view request a layout with the new margin.
            deepInfoView.layoutParams = deepInfoViewLayoutParams

            subDeepInfoView.populateTags(
                queryItem, hasDistance, queryItem.extend_info.subDeepInfoList, screenWidth, leftInset,
                smallEndMargin, true
            )
        }

        // Sub-places are bound on every call, whether or not extend_info exists.
        bindSubPois(queryItem, subPoiView)
    }
}
