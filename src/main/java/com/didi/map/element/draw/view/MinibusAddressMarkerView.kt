/*
 * Shows a vertical name-over-description address label inflated from a layout, with text filled in
 * later through setAddressText. findCachedView memoizes id lookups in a lazily created map until
 * clearViewCache empties it.
 */
package com.didi.map.element.draw.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.didi.map.element.draw.R

/**
 * 拼车 起终点
 */
class MinibusAddressMarkerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var viewCache: HashMap<Int, View?>? = null
    private var nameView: TextView? = null
    private var descView: TextView? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.minibus_address_layout, this)
        nameView = findViewById(R.id.address_name)
        descView = findViewById(R.id.address_desc)
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![id]
        // A missing id is stored as null, but a null entry reads as a miss, so ids that are not
        // found are searched again on every call.
        if (view == null) {
            view = this.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    fun setAddressText(name: String, desc: String) {
        // Empty input leaves the previous text in place, so this method cannot blank a line.
        if (!TextUtils.isEmpty(name)) {
            nameView?.text = name
        }
        if (!TextUtils.isEmpty(desc)) {
            descView?.text = desc
        }
    }
}
