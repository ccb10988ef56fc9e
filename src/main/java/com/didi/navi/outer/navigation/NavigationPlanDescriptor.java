package com.didi.navi.outer.navigation;

/**
 * A planned route of the navigation engine.
 */
public class NavigationPlanDescriptor {
}
