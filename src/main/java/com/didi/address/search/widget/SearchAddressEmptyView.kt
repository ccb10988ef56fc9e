/*
 * Holds the empty/error layout for address search and lets callers reveal its error section with a
 * message. The layout is inflated into this FrameLayout when it is constructed. findCachedView
 * remembers child lookups until clearViewCache is called.
 */
package com.didi.address.search.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.didi.address.R

class SearchAddressEmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val viewCache = mutableMapOf<Int, View>()

    init {
        // The two-argument inflate attaches the layout's views directly under this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.address_search_view_empty, this)
    }

    /**
     * 清除视图缓存
     */
    fun clearViewCache() {
        viewCache.clear()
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
     * 显示错误界面
     */
    fun showError(msg: String?) {
        // Both views must exist with these types, or !! throws. A null msg keeps the current title
        // text, and nothing here hides the error section again.
        findCachedView<FrameLayout>(R.id.layout_error)!!.visibility = View.VISIBLE

        msg?.let {
            findCachedView<TextView>(R.id.text_error_title)!!.text = it
        }
    }
}
