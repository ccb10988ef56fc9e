/*
 * Shows one favorite place as a row. The constructor inflates a fixed layout into this view and
 * caches its four child views, and bindPoi then copies a RpcPoi's display name, address and
 * distance into them.
 */
package com.sdk.address.favorites.internal

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.sdk.address.R
import com.sdk.poibase.model.RpcPoi

class FavoritesItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    /**
     * Assigned in init right after inflation, so they are set before any other method can run.
     */
    lateinit var nameView : TextView
    lateinit var addressView : TextView
    lateinit var distanceView : TextView
    lateinit var bottomSpaceView : View

    init {
        inflate(context, R.layout.poi_one_address_collection_address_item, this)
        nameView = findViewById(R.id.tv_poi_name)
        addressView = findViewById(R.id.tv_poi_address)
        distanceView = findViewById(R.id.tv_poi_distance)
        bottomSpaceView = findViewById(R.id.v_bottom_space)
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden spacer takes up no height in the row.
     */
    fun setBottomSpaceVisible(visible : Boolean) {
        bottomSpaceView.visibility = (if (visible) View.VISIBLE else View.GONE)
    }

    fun bindPoi(poi : RpcPoi?) {
        // A null poi or missing info clears the matching text; name and address change
        // together, distance separately.
        poi?.base_info?.let { base_info ->
            nameView.text = base_info.displayname
            addressView.text = base_info.address
        } ?: run {
            nameView.text = ""
            addressView.text = ""
        }
        poi?.extend_info?.let { extend_info ->
            distanceView.text = extend_info.distance
        } ?: run {
            distanceView.text = ""
        }
    }
}
