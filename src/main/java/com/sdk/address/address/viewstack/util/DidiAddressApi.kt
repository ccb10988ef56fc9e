package com.sdk.address.address.viewstack.util

import android.app.Activity
import android.content.Intent
import com.sdk.address.DidiAddressApiFactory
import com.sdk.address.report.ReportPoiActivity
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.model.RpcPoi
import java.util.ArrayList

/**
 * The address pages as the view-stack pages open them: through the address API, with the
 * caller's request code. Without an activity nothing opens.
 */
object DidiAddressApi {

    /** Whether the caller hosts the address pages in its own fragment stack. */
    fun shouldUseFragmentStack(param: PoiSelectParam<*, *>?): Boolean = param?.isFragmentStack == true

    fun startPoiSelectActivity(activity: Activity?, param: PoiSelectParam<*, *>, requestCode: Int, isMultiTask: Boolean) {
        if (activity == null) return
        DidiAddressApiFactory.create(activity).selectPoiSelectActivity(activity, param, requestCode, isMultiTask)
    }

    fun startDepartureConfirmActivity(activity: Activity?, param: PoiSelectParam<*, *>, requestCode: Int) {
        if (activity == null) return
        DidiAddressApiFactory.create(activity).selectDepartureConfirm(activity, param, requestCode)
    }

    fun startDestinationConfirmActivity(activity: Activity?, param: PoiSelectParam<*, *>, requestCode: Int, operation: String?) {
        if (activity == null) return
        DidiAddressApiFactory.create(activity).selectDestinationPoi(activity, param, requestCode, operation)
    }

    fun launchDestinationConfirmFragment(activity: Activity?, param: PoiSelectParam<*, *>, requestCode: Int, operation: String?) {
        startDestinationConfirmActivity(activity, param, requestCode, operation)
    }

    /** Opens the poi error report for the listed pois; fromPage and locationType go to its tracking. */
    fun startReportPoi(activity: Activity?, param: PoiSelectParam<*, *>?, pois: ArrayList<RpcPoi>?, fromPage: String?, locationType: String?) {
        if (activity == null) return
        val intent = Intent(activity, ReportPoiActivity::class.java)
        intent.putExtra(ReportPoiActivity.EXTRA_POI_SELECT_PARAM, param)
        intent.putExtra(ReportPoiActivity.EXTRA_RPC_POI_LIST, pois)
        intent.putExtra(ReportPoiActivity.EXTRA_FROM_PAGE, fromPage)
        intent.putExtra(ReportPoiActivity.EXTRA_LOCATION_TYPE, locationType)
        activity.startActivity(intent)
    }
}
