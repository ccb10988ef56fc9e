package com.didi.navi.core.model;

/**
 * Why a route was judged unreasonable: one of NavigationWrapper.BLACKCAR_ROUTE_UNREASONABLE_*.
 */
public class ReasonForUnreasonableRouteInfo {
    public int reason;
}
