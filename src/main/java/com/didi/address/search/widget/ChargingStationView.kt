/*
 * Inflates a charging-station layout into this LinearLayout and styles its two labels.
 * setStyleByType sets the speed label's background, text and color for the fast or slow type,
 * while setText and setTextColor fill the description label. Every lookup goes through a
 * per-instance id cache, so each label is found with findViewById once and then reused.
 */
package com.didi.address.search.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.didi.address.R

class ChargingStationView : LinearLayout {

    /**
     * Id-to-view cache, filled by findCachedView and emptied only by clearViews.
     */
    private val views = mutableMapOf<Int, View?>()

    companion object {

        const val TYPE_TEXT = "text"
        const val TYPE_FAST = "fast"
        const val TYPE_SLOW = "slow"

    }

    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.address_search_charging_station, this)
    }

    /**
     * Only TYPE_FAST and TYPE_SLOW change anything; TYPE_TEXT or any other string leaves the speed
     * label as inflated.
     */
    fun setStyleByType(type: String) {
        val resources = context.resources

        if (type == TYPE_FAST) {
            (findCachedView(R.id.speed) as TextView).background = resources.getDrawable(R.drawable.address_search_fast_charging_station_bg)
            (findCachedView(R.id.speed) as TextView).text = resources.getString(R.string.address_search_fast_charging_station)
            (findCachedView(R.id.speed) as TextView).setTextColor(resources.getColor(R.color.poi_one_address_search_text_fast_charging_station))
        } else if (type == TYPE_SLOW) {
            (findCachedView(R.id.speed) as TextView).background = resources.getDrawable(R.drawable.poi_one_address_search_slow_charging_station_bg)
            (findCachedView(R.id.speed) as TextView).text = resources.getString(R.string.address_search_slow_charging_station)
            (findCachedView(R.id.speed) as TextView).setTextColor(resources.getColor(R.color.poi_one_address_search_text_slow_charging_station))
        }
    }

    fun setText(msg: String) {
        (findCachedView(R.id.charging_piles_desc) as TextView).text = msg
    }

    fun setTextColor(color: Int) {
        (findCachedView(R.id.charging_piles_desc) as TextView).setTextColor(color)
    }

    /**
     * After clearing, the next findCachedView call for each id runs findViewById again.
     */
    @Suppress("UNUSED")
    fun clearViews() {
        views.clear()
    }

    /**
     * getOrPut treats a stored null as absent, so an id not found in the layout is looked up again
     * on every call.
     */
    private fun findCachedView(id: Int): View? {
        return views.getOrPut(id) {
            findViewById(id)
        }
    }
}
