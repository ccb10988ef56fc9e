package com.didi.common.navigation.callback.navi;

/**
 * Told about dynamic (better) route offers during navigation.
 */
public interface IDynamicRouteListener {
}
