/*
 * Has one call for the start of a search and one that delivers the found plans with their route
 * id.
 */
package com.didi.map.travel.callback;

import com.didi.navi.outer.navigation.NavigationPlanDescriptor;

import java.util.ArrayList;

/**
 * Result of a route search.
 */
public interface SearchRouteCallback {
    void onSearchRouteStart();

    void onSearchRouteResult(ArrayList<NavigationPlanDescriptor> planDescriptors, String routeId);
}
