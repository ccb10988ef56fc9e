/*
 * Shows a commute routes item with three tappable rows: the work and home route rows open a web
 * page whose URL carries the route type, and the remind row navigates to a push message page
 * through ExtAbilityUtils.
 */
package com.sdk.address.commute.container

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.didi.sdk.keyreport.tools.KeyReportWebUtil
import com.didi.sdk.util.ExtAbilityUtils
import com.sdk.address.R
import com.sdk.address.commute.ICommuteItemContract
import com.sdk.address.util.LogUtils
import com.sdk.address.util.PoiSelectApollo
import com.sdk.poibase.AddressParam

class CommutingRoutesContainer(hostActivity: ICommuteItemContract.ICommuteActivity) : BaseCommuteContainer(hostActivity), View.OnClickListener{

    override fun bindCommuteItem(inflate: LayoutInflater, parent: LinearLayout, addressParam: AddressParam<*,*>) {
        super.bindCommuteItem(inflate, parent, addressParam)
        // Inflate attaches to parent and returns it, so the three lookups search the whole parent.
        val v = inflate.inflate(R.layout.commute_container_commuting_routes, parent)
        v.findViewById<View>(R.id.commuting_routes_work_route_view).setOnClickListener(this)
        v.findViewById<View>(R.id.commuting_routes_home_route_view).setOnClickListener(this)
        v.findViewById<View>(R.id.commuting_msg_remind_view).setOnClickListener(this)
    }

    /**
     * Ids are matched by value; a null view or any other id does nothing.
     */
    override fun onClick(v: View?) {
        val vId = v?.id
        when (vId) {
            R.id.commuting_routes_work_route_view -> gotoWeb(ROUTE_TYPE_TO_COMPANY)
            R.id.commuting_routes_home_route_view -> gotoWeb(ROUTE_TYPE_TO_HOME)
            R.id.commuting_msg_remind_view -> {
                ExtAbilityUtils.navigate(CASPER_PUSH_MESSAGE_URL)
            }
        }
    }

    fun gotoWeb(routeType: String) {
        // Appends the type with '&' to the configured base, e.g. the home row yields base +
        // "&routetype=tohome".
        var url: String = PoiSelectApollo.getCommutingRoutesUrl() + "&routetype=" + routeType
        LogUtils.log(TAG, "gotoWeb() url== $url")
        KeyReportWebUtil.goToWeb(hostActivity.hostActivity, Uri.parse(url))
    }

    companion object {
        const val TAG = "CommutingRoutesContainer"
        /**
         * Values sent as the routetype parameter.
         */
        const val ROUTE_TYPE_TO_COMPANY = "tocompany"
        const val ROUTE_TYPE_TO_HOME = "tohome"
        const val CASPER_PUSH_MESSAGE_URL =
            "OneTravel://casper/page/activity?card_id=na_page_push_message&page_origin=6"
    }
}
