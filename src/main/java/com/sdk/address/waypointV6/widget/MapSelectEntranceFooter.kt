/*
 * Inflates the map-select entrance footer layout into this FrameLayout. Both constructors call
 * initView, so the content exists whether the view is built in code or from XML.
 */
package com.sdk.address.waypointV6.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.sdk.address.R

class MapSelectEntranceFooter : FrameLayout {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    fun initView() {
        // Passing this as the root attaches the inflated layout directly under the footer.
        LayoutInflater.from(context)
            .inflate(R.layout.poi_one_address_address_rv_footer_map_select_entrance, this)
    }

}
