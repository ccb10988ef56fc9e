/*
 * Handles the result of a waypoint verification: on success it logs, records a halfway-finish
 * tracking event for the held waypoints with the fragment's select parameters, then closes the
 * fragment.
 */
package com.sdk.address.address.viewstack.waypoint

import com.sdk.address.waypointV6.track.WayPointTrackV6
import com.sdk.poibase.PoiBaseBamaiLog
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.WayPointDataPair
import com.sdk.poibase.model.waypoint.VerifyAlert
import com.sdk.poibase.model.waypoint.VerifyResCallback

internal class VerifyWaypointsCallback(
    private val waypoints: ArrayList<WayPointDataPair>,
    private val fragment: STWayPointFragment
) : VerifyResCallback {
    override fun onSuccess() {
        PoiBaseBamaiLog.log("STWayPointFragment", "verifyWaypoints() onSuccess() finishSelf")
        WayPointTrackV6.trackHalfwayFinish(waypoints, fragment.getPoiSelectParam())
        fragment.finishSelf()
    }

    /**
     * Error and alert results do nothing, so the fragment stays open in those cases.
     */
    override fun onVerifyError(message: String?) {}

    override fun onVerifyAlert(alert: VerifyAlert?, poiSelectParam: PoiSelectParam<*, *>?) {}

}
