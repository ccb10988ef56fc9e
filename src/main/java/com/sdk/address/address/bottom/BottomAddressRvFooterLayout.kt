/*
 * Footer under the bottom address list that holds a map-select entrance, an add-new-address footer
 * and a blank area whose visibility the wrong-report code sets. Both constructors inflate the
 * layout at once, so the lateinit child views are ready before any setter runs. The caller sets
 * the POI select parameter first and then calls bindAddNewAddress, which hands that parameter to
 * the add-new footer.
 */
package com.sdk.address.address.bottom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.sdk.address.R
import com.sdk.address.util.NestScrollViewExposeHelper
import com.sdk.address.waypointV6.widget.AddNewAddressFooter
import com.sdk.address.waypointV6.widget.MapSelectEntranceFooter
import com.sdk.poibase.PoiSelectParam

class BottomAddressRvFooterLayout : LinearLayout {

    companion object {

        const val TAG = "BottomAddressRvFooterLayout"
    }

    private lateinit var mapSelectEntranceView: MapSelectEntranceFooter
    private lateinit var mAddNewAddressFooter: AddNewAddressFooter
    private lateinit var wrongReportBlank: View
    /**
     * Read only when bindAddNewAddress shows the add-new footer, so it must be set before that
     * call to take effect.
     */
    private var poiSelectParam: PoiSelectParam<*, *>? = null

    constructor(context: Context) : super(context) {
        inflateViews()
    }

    constructor(context: Context, set: AttributeSet?) : super(context, set) {
        inflateViews()
    }

    fun setPoiSelectParam(poiSelectParam: PoiSelectParam<*, *>?) {
        this.poiSelectParam = poiSelectParam
    }

    /**
     * Inflates into this layout itself, then looks up the three children the other methods need.
     */
    fun inflateViews() {
        val layoutInflater = LayoutInflater.from(context)
        layoutInflater.inflate(R.layout.poi_one_address_address_rv_footer_view, this)
        mapSelectEntranceView = findViewById(R.id.poi_one_address_rv_footer_map_select_entrance)
        mAddNewAddressFooter = findViewById(R.id.poi_one_address_rv_footer_new_address)
        wrongReportBlank = findViewById(R.id.poi_one_address_rv_footer_wrong_report_blank)
    }

    /**
     * Showing the footer registers it with the exposure helper and hiding it unregisters it, so
     * the helper tracks it only while it is visible; the search id defaults to an empty string.
     */
    fun bindAddNewAddress(showAddNewFooter: Boolean, nestScrollViewExposeHelper: NestScrollViewExposeHelper, searchId: String = "") {
        if (showAddNewFooter) {
            mAddNewAddressFooter.visibility = View.VISIBLE
            mAddNewAddressFooter.setPoiParam(poiSelectParam)
            mAddNewAddressFooter.setSearchId(searchId)
            nestScrollViewExposeHelper.addListener(mAddNewAddressFooter)
        } else {
            mAddNewAddressFooter.visibility = View.GONE
            nestScrollViewExposeHelper.removeListener(mAddNewAddressFooter)
        }
    }

    fun setMapEntranceViewClickListener(listener: OnClickListener) {
        mapSelectEntranceView.setOnClickListener(listener)
    }

    fun setMapEntranceViewEnable(enable: Boolean) {
        mapSelectEntranceView.visibility = if (enable) View.VISIBLE else View.GONE
    }

    fun setWrongReportBlankEnable(enable: Boolean) {
        wrongReportBlank.visibility = if (enable) View.VISIBLE else View.GONE
    }
}
