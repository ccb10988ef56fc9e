/*
 * Builds a row of fixed-height sub-entry shortcuts, either from a server-provided TopQueryInfo
 * list or from defaults derived from login and favorites state. updateSubEntries decides
 * visibility, assembles and filters the list, and computes one shared width with
 * calculateItemWidth. It fetches the home and company POIs once, then calls addSubEntry per
 * non-null item to fill a new LinearLayout attached to sub_quick_entrance_layout. useTypedIcons is
 * set before addSubEntry runs, so icons depend on which list is shown.
 */
package com.didi.address.search.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.didi.address.R
import com.didi.address.collection.CollectionManager
import com.didi.hawaii.utils.DisplayUtils
import com.didi.nav.driving.common.util.UiUtils
import com.sdk.poibase.homecompany.AddressRepository
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.recsug.QueryItemInfo
import com.sdk.poibase.model.recsug.TopQueryInfo

class QuickEntryView : LinearLayout {
    companion object {
        const val DEFAULT_CONTENT_COLOR = "#444444"
        const val MAX_PER_LINE = 2
    }
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * True only while the locally built default list is rendered, so addSubEntry picks icons by
     * item type instead of the generic one.
     */
    private var useTypedIcons = false
    
    interface OnQuickEntryClickListener {
        fun onQuickEntryClick(queryInfo: QueryItemInfo, index: Int)
    }
    
    var onClickQuickEntryListener: OnQuickEntryClickListener? = null

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
        : super(context, attrs, defStyleAttr)

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as? T
    }

    /**
     * 清除视图缓存
     */
    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * 计算单个条目宽度
     */
    fun calculateItemWidth(size: Int): Int {
        // The screen width minus 12dp and 16dp is divided evenly; at 1080px and density 3 that is
        // (1080 - 36 - 48) / 2 = 498px per item. A size of 0 throws ArithmeticException, which
        // updateSubEntries avoids by returning on an empty list.
        return (UiUtils.getScreenWidth(context) -
                DisplayUtils.dip2px(context, 12f) -
                DisplayUtils.dip2px(context, 16f)) / size
    }

    /**
     * 构建细分入口条目
     */
    fun addSubEntry(
        queryInfo: QueryItemInfo?,
        homePoi: RpcPoi?,
        companyPoi: RpcPoi?,
        labelsLayout: LinearLayout?,
        index: Int,
        singleItemWidth: Int
    ) {
        if (queryInfo == null || labelsLayout == null) return

        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.address_search_sub_quick_entrance, null, false)
            as LinearLayout

        val layoutParam = LayoutParams(
            singleItemWidth,
            DisplayUtils.dip2px(context, 40f)
        ).apply {
            gravity = Gravity.CENTER
        }
        itemView.layoutParams = layoutParam

        itemView.setOnClickListener { view ->
            onClickQuickEntryListener?.onQuickEntryClick(queryInfo, index)
        }

        // 开关为0时，设置家/公司名称
        if (CollectionManager.getInstance().homeCompanySwitch == 0) {
            if (homePoi?.base_info != null && "home" == queryInfo.type) {
                queryInfo.displayName = "家"
                queryInfo.contentColor = DEFAULT_CONTENT_COLOR // 固定为灰色
            } else if (companyPoi?.base_info != null &&
                "company" == queryInfo.type) {
                queryInfo.displayName = "公司"
                queryInfo.contentColor = DEFAULT_CONTENT_COLOR // 固定为灰色
            }
        }

        // 设置标题
        if (!queryInfo.displayName.isNullOrEmpty()) {
            val titleView = itemView.findViewById<TextView>(R.id.sub_query_entrance_title)
            titleView.text = queryInfo.displayName
        }

        // 设置标题颜色
        if (!queryInfo.contentColor.isNullOrEmpty()) {
            itemView.findViewById<TextView>(R.id.sub_query_entrance_title)
                .setTextColor(Color.parseColor(queryInfo.contentColor))
        }

        // 设置图标
        if (queryInfo.icon.isNullOrEmpty()) {
            if (useTypedIcons) {
                // With typed icons, types other than poi_collect and my_pos get no drawable set
                // here.
                when (queryInfo.type) {
                    "poi_collect" -> {
                        itemView.findViewById<ImageView>(R.id.sub_query_entrance_icon).background =
                            ContextCompat.getDrawable(context,
                                R.drawable.address_search_favorites_icon)
                    }
                    "my_pos" -> {
                        itemView.findViewById<ImageView>(R.id.sub_query_entrance_icon).background =
                            ContextCompat.getDrawable(context,
                                R.drawable.address_search_my_location_icon)
                    }
                }
            } else {
                itemView.findViewById<ImageView>(R.id.sub_query_entrance_icon).background =
                    ContextCompat.getDrawable(context,
                        R.drawable.address_search_king_kong_icon)
            }
        } else {
            queryInfo.icon?.let {
                // Glide is bound to the application context, so the request follows the
                // application lifecycle rather than this view's screen. The generic entrance icon
                // shows while loading and on error.
                Glide.with(context.applicationContext)
                    .load(it)
                    .placeholder(R.drawable.address_search_query_entrance_icon)
                    .error(R.drawable.address_search_query_entrance_icon)
                    .into(itemView.findViewById<ImageView>(R.id.sub_query_entrance_icon))
            }
        }

        labelsLayout.addView(itemView)
    }

    /**
     * 更新细分入口
     */
    fun updateSubEntries(
        queryInfo: TopQueryInfo?,
        userId: String,
        visible: Boolean,
        isLogin: Boolean,
        isFavoriteOn: Boolean,
        supportAppoint: Boolean,
        searchHistoryCount: Int,
    ) {
        // Clearing comes first so that every path, including the early returns, leaves no stale
        // entries. The view with this id must be a QuickEntryView, or the assertion throws.
        findCachedView<QuickEntryView>(R.id.sub_quick_entrance_layout)!!.removeAllViews()
        visibility = if (visible) VISIBLE else GONE
        if (!visible) return

        // 处理queryInfo为null的情况
        val actualQueryInfo = queryInfo ?: TopQueryInfo()

        // 检查是否需要使用默认条目
        val hasQueryList = actualQueryInfo.queryList != null && !actualQueryInfo.queryList.isNullOrEmpty()
        useTypedIcons = !hasQueryList

        // The default list puts my location first, only when logged in, then favorites, only when
        // enabled. With both off the list is empty and the view is hidden below.
        if (!hasQueryList) {
            val queryList = ArrayList<QueryItemInfo>()

            // 添加默认条目
            if (isLogin) {
                val myLocationInfo = QueryItemInfo()
                myLocationInfo.displayName = context?.resources?.getString(R.string.address_my_location)
                myLocationInfo.type = "my_pos"
                queryList.add(myLocationInfo)
            }

            if (isFavoriteOn) {
                val favoriteInfo = QueryItemInfo()
                favoriteInfo.displayName = context?.resources?.getString(R.string.address_favorites)
                favoriteInfo.type = "poi_collect"
                queryList.add(favoriteInfo)
            }

            actualQueryInfo.countPerLine = MAX_PER_LINE
            actualQueryInfo.queryList = queryList
        }

        val hasValidQueryList = actualQueryInfo.queryList?.isNotEmpty() == true
        // This second write overrides the first, hiding the view when there is nothing to show
        // even though visible was true.
        visibility = if (hasValidQueryList) VISIBLE else GONE

        if (!hasValidQueryList) return

        val labelsLayout = LinearLayout(context)
        val queryList = actualQueryInfo.queryList

        if (queryList != null && queryList.size > 0) {
            // 移除"我的位置"条目
            if (supportAppoint && searchHistoryCount != 1) {
                val myPosQueryItem = queryList.find { it.type == "my_pos" }
                myPosQueryItem?.let { queryList.remove(it) }
            }
            if (queryList.isEmpty()) {
                visibility = GONE
                return
            }

            // The width divides by the list size after removal, counting null entries, so skipped
            // nulls leave unused space instead of widening the others.
            val singleItemWidth = calculateItemWidth(queryList.size)
            // The POIs are read once per update for userId and shared by all entries, which use
            // them only when the home/company switch is 0.
            val homePoi = AddressRepository
                .getInstance(context.applicationContext)
                .getHomePoi(userId)
            val companyPoi = AddressRepository
                .getInstance(context.applicationContext)
                .getCompanyPoi(userId)

            // The index is the position in the filtered list, nulls included, and is what the
            // click listener reports.
            queryList.forEachIndexed { index, queryItemInfo ->
                queryItemInfo?.let { item ->
                    addSubEntry(
                        item,
                        homePoi,
                        companyPoi,
                        labelsLayout,
                        index,
                        singleItemWidth
                    )
                }
            }
            findCachedView<QuickEntryView>(R.id.sub_quick_entrance_layout)!!.addView(labelsLayout)
        }
    }
}
