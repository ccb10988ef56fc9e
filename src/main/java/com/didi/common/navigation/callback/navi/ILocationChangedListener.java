package com.didi.common.navigation.callback.navi;

/**
 * Supplies the latest location to navigation.
 */
public interface ILocationChangedListener {
}
