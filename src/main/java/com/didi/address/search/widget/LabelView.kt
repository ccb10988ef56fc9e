/*
 * Renders a single row of equal-width quick-entry labels from a TopQueryInfo list. updateLabels
 * empties the child with id quick_entrance_layout and builds a fresh horizontal LinearLayout. It
 * then calls addLabel once per item to inflate, size, color and decorate an entry, and attaches
 * the row to that child. Each entry reports clicks through onLabelClickListener with its item and
 * list position. findCachedView memoizes lookups by id in viewCache until clearViewCache is
 * called.
 */
package com.didi.address.search.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.didi.address.R
import com.didi.hawaii.utils.DisplayUtils
import com.didi.nav.driving.common.util.UiUtils
import com.sdk.poibase.model.recsug.QueryItemInfo
import com.sdk.poibase.model.recsug.TopQueryInfo

class LabelView : LinearLayout {
    /**
     * Maps view ids to views already found. Only non-null lookups are stored, so a missing id is
     * searched again on every call.
     */
    private val viewCache = mutableMapOf<Int, View>()
    private var useTypedIcons = false
    
    interface OnLabelClickListener {
        fun onLabelClick(queryInfo: QueryItemInfo, index: Int)
    }
    
    var onLabelClickListener: OnLabelClickListener? = null
    
    fun addLabel(
        queryInfo: QueryItemInfo?,
        labelsLayout: LinearLayout?,
        index: Int,
        size: Int
    ) {
        if (queryInfo == null || labelsLayout == null) return
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.address_search_quick_entrance, null, false)
            as LinearLayout
        // The screen width less 16dp is split evenly by the item count, so size must be nonzero.
        // For example, 1080px at density 3 with four items gives (1080 - 48) / 4 = 258px each.
        val singleItemWidth = (UiUtils.getScreenWidth(context) -
                DisplayUtils.dip2px(context, 16f)) / size
        val layoutParam = LinearLayout
            .LayoutParams(singleItemWidth,
                ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParam.gravity = Gravity.CENTER
        itemView.layoutParams = layoutParam
        itemView.setOnClickListener { view ->
            if (queryInfo == null) return@setOnClickListener
            onLabelClickListener?.onLabelClick(queryInfo, index)
        }
        if (!queryInfo.displayName.isNullOrEmpty()) {
            itemView
                .findViewById<TextView>(R.id.query_entrance_title).text =
                queryInfo.displayName
        }
        if (!queryInfo.contentColor.isNullOrEmpty()) {
            // Color.parseColor throws IllegalArgumentException for an unrecognized string, so
            // contentColor must be a valid color such as #RRGGBB.
            itemView.findViewById<TextView>(R.id.query_entrance_title)
                .setTextColor(Color.parseColor(queryInfo.contentColor))
        }
        // Without a remote icon, a bundled drawable is set as the background. With one, Glide
        // loads it into the image and shows the default entrance icon while loading and on
        // failure.
        if (queryInfo.icon.isNullOrEmpty()) {
            if (useTypedIcons) {
                if (queryInfo.type == "poi_collect") {
                    itemView.findViewById<ImageView>(R.id.query_entrance_icon).background =
                        ContextCompat.getDrawable(context,
                            R.drawable.address_search_favorites_icon)
                } else if (queryInfo.type == "my_pos") {
                    itemView.findViewById<ImageView>(R.id.query_entrance_icon).background =
                        ContextCompat.getDrawable(context,
                            R.drawable.address_search_my_location_icon)
                }
            } else {
                itemView.findViewById<ImageView>(R.id.query_entrance_icon).background =
                    ContextCompat
                        .getDrawable(context,
                            R.drawable.address_search_query_entrance_icon)
        }
        } else {
            queryInfo.icon?.let {
                Glide.with(context.applicationContext)
                    .load(it)
                    .placeholder(R.drawable.address_search_query_entrance_icon)
                    .error(R.drawable.address_search_query_entrance_icon)
                    .into(itemView
                        .findViewById<ImageView>(R.id.query_entrance_icon))
            }
        }
        labelsLayout.addView(itemView)
    }

    fun updateLabels(queryInfo: TopQueryInfo?, visible: Boolean) {
        // Children are cleared before any early return, so a null or empty list leaves the layout
        // empty but its visibility unchanged.
        findCachedView<LabelView>(R.id.quick_entrance_layout)!!.removeAllViews()
        if (queryInfo == null || queryInfo.queryList == null ||
            queryInfo.queryList.isNullOrEmpty()) return
        visibility = if (visible) View.VISIBLE else View.GONE
        if (!visible) return
        val labelsLayout = LinearLayout(context)
        labelsLayout.gravity = Gravity.CENTER_VERTICAL
        val size = queryInfo.queryList.size
        val last = size - 1
        // A null item before the last is skipped, but the last index is always processed so the
        // row gets attached; addLabel returns early for a null last item on its own. The index is
        // the position in the original list, nulls included.
        queryInfo.queryList.forEachIndexed { index, item ->
            if (item == null && index != last) return@forEachIndexed
            addLabel(item, labelsLayout, index, size)
            if (index == last) {
                findCachedView<LabelView>(R.id.quick_entrance_layout)!!
                    .addView(labelsLayout)
            }
        }
    }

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

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

}
