package com.didi.navi.outer.navigation;

/**
 * Extra settings for the navigation engine.
 */
public class NavigationExtendInfo {
}
