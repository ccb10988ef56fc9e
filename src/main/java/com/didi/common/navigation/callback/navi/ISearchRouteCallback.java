/*
 * Callback for a route search: a start notice, then the candidate routes with a route ID.
 */
package com.didi.common.navigation.callback.navi;

import com.didi.common.navigation.data.NaviRoute;

import java.util.ArrayList;

public interface ISearchRouteCallback {
    void onSearchRouteResult(ArrayList<NaviRoute> routes, String routeId);

    void onSearchRouteStart();
}
