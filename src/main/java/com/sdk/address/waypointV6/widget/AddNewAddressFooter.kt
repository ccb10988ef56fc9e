/*
 * A tappable text row that, on a tap, logs an entrance click and opens the add-new-place report
 * detail page with the held poi param, the search id and fixed entrance extras. The param and
 * search id come from the setters, so they should be set before the row is shown. Without a param,
 * or when the view's context is not an Activity, a tap does nothing.
 */
package com.sdk.address.waypointV6.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.didi.sdk.keyreport.ReportEntry
import com.sdk.address.R
import com.sdk.address.address.AddressTrack
import com.sdk.address.report.SugReportPoiWrapper
import com.sdk.address.util.NestScrollViewExposeHelper
import com.sdk.poibase.PoiSelectParam

/**
 * The "add an address" row under the search results: a tap opens the add-place report page for
 * the current search. Its exposure is reported when the list scrolls it into view.
 */
class AddNewAddressFooter @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs), NestScrollViewExposeHelper.OnExposeListener {

    private var poiSelectParam: PoiSelectParam<*, *>? = null
    /**
     * Empty until setSearchId is called; it is sent with both the click and the exposure tracking.
     */
    private var searchId: String = ""

    init {
        gravity = Gravity.CENTER
        // 14 dp turned into pixels, e.g. 42 px at a density of 3.
        val padding = (14 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        setText(R.string.poi_one_address_add_address)
        setOnClickListener { openAddPage() }
    }

    fun setPoiParam(param: PoiSelectParam<*, *>?) {
        poiSelectParam = param
    }

    fun setSearchId(searchId: String) {
        this.searchId = searchId
    }

    private fun openAddPage() {
        val param = poiSelectParam ?: return
        val activity = context as? Activity ?: return
        val uid = param.getUserInfoCallback?.uid
        AddressTrack.trackPoiReportEntranceClick(uid, searchId, 0, 1)
        val extras = HashMap<String, String>()
        // The click tracking call above and these extras carry the same location type 0 and
        // entrance type 1.
        extras["location_type"] = "0"
        extras["entrance_type"] = "1"
        extras["userid"] = uid ?: ""
        SugReportPoiWrapper.showReportDetailWithExtras(activity, param, ReportEntry.DetailPageType.TYPE_ADD_NEW, null, extras)
    }

    override fun onExpose() {
        // Uses whatever param is set when the row is exposed; with none the uid is null.
        AddressTrack.trackPoiReportEntranceSwitch(poiSelectParam?.getUserInfoCallback?.uid, searchId, 0, 1)
    }

    override fun getView(): View = this
}
