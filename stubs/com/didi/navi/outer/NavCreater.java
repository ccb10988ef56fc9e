package com.didi.navi.outer;

import android.content.Context;

import com.didi.hawiinav.route.RouteNaviWrapper;
import com.didi.hawiinav.route.RouteNavigator;
import com.didi.navi.outer.navigation.INaviWrapper;
import com.didi.navi.outer.navigation.NavigationWrapper;

/**
 * Stand-in for the navigation engine's entry (the engine is outside code): makes the navigation
 * the app plans and guides with.
 */
public class NavCreater {

    private NavCreater() {
    }

    public static NavigationWrapper createNavigationWrapper(Context context) {
        return new RouteNavigator(context);
    }

    /** The navigation on the engine's newer interface. */
    public static INaviWrapper createNaviWrapper(Context context) {
        return new RouteNaviWrapper(context);
    }
}
