/*
 * Single-method callback that delivers the result of attaching to a route.
 */
package com.didi.navi.outer.navigation;

public interface AttachRouteCallback {

    void onAttachResult(NavigationAttachResult attachResult);
}
