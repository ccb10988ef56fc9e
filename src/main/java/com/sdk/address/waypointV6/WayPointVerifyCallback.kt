/*
 * Handles the way-point verification result: on success it logs, reports the halfway finish event
 * with the current way-point list and the activity's PoiSelectParam, then closes the activity.
 */
package com.sdk.address.waypointV6

import com.sdk.address.waypointV6.track.WayPointTrackV6
import com.sdk.poibase.PoiBaseBamaiLog
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.WayPointDataPair
import com.sdk.poibase.model.waypoint.VerifyAlert
import com.sdk.poibase.model.waypoint.VerifyResCallback

class WayPointVerifyCallback(
  private val list: ArrayList<WayPointDataPair>,
  private val activity: WayPointActivityV6
) :
  VerifyResCallback {
  override fun onSuccess() {
    PoiBaseBamaiLog.log(
      "WayPointActivityV6",
      "verifyListener?.verify onSuccess finish()"
    )
    WayPointTrackV6.trackHalfwayFinish(list, activity.mPoiSelectParam)
    activity.finish()
  }

  override fun onVerifyError(str: String?) {}
  override fun onVerifyAlert(
    verifyAlert: VerifyAlert?,
    poiSelectParam: PoiSelectParam<*, *>?
  ) {
  }
}
