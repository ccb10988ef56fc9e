package com.didi.navi.outer.json;

/**
 * Navigation data pushed to the controllers.
 */
public class NavigationData {
}
