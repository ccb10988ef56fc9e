package com.didi.common.navigation;

/**
 * Navigation API: its route search options.
 */
public class DidiNavigation {

    /** Options of a route search. */
    public static class RouteSearchOptions {
    }

    /** Options of an extra (alternative) route search. */
    public static class ExtraRouteSearchOptions {
    }
}
