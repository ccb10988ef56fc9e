/*
 * Callback that delivers a list of DidiPassPointInfo entries for a route's pass points.
 */
package com.didi.common.navigation.callback.sctx;

import com.didi.common.navigation.data.DidiPassPointInfo;

import java.util.List;

public interface ISctxRoutePassPointInfoCallback {

    void onPassPointInfoReceived(List<DidiPassPointInfo> list);
}
