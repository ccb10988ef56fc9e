/*
 * Reports a reroute search through calls for start (with an int reason), end, cancel and timeout.
 * Two further calls deliver plans with a route id, and onSearchOffRouteResult adds a boolean
 * outcome.
 */
package com.didi.map.travel.callback;

import com.didi.navi.outer.navigation.NavigationPlanDescriptor;

import java.util.ArrayList;

/**
 * Result of a route search after leaving the route.
 */
public interface SearchOffRouteCallback {
    void onSearchOffRouteStart(int reason);

    void onSearchOffRouteEnd();

    void onSearchOffRouteCancel();

    void onSearchOffRouteTimeout();

    void onSearchOffRouteSuccess(ArrayList<NavigationPlanDescriptor> routes, String routeId);

    void onSearchOffRouteResult(ArrayList<NavigationPlanDescriptor> routes, String routeId, boolean result);
}
