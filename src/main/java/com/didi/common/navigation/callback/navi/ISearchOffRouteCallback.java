/*
 * Lifecycle callbacks for an off-route search: a start notice, candidate routes with a route ID on
 * success or as a result, then a timeout, cancel or end notice.
 */
package com.didi.common.navigation.callback.navi;

import com.didi.common.navigation.data.NaviRoute;

import java.util.ArrayList;

public interface ISearchOffRouteCallback {
    void onSearchOffRouteSuccess(ArrayList<NaviRoute> routes, String routeId);

    void onSearchOffRouteStart();

    void onSearchOffRouteResult(ArrayList<NaviRoute> routes, String routeId);

    void onSearchOffRouteTimeout();

    void onSearchOffRouteCancel();

    void onSearchOffRouteEnd();
}
