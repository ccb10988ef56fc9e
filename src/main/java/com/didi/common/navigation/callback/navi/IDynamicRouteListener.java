package com.didi.common.navigation.callback.navi;

/**
 * Told about dynamic (better) route offers during navigation.
 */
public interface IDynamicRouteListener {
    /** The offered route's arrival estimate and the offer's state and type. */
    void onDynamicRouteEta(long eta, int state, int type);

    void onDynamicRouteResult(int state, int type);

    void onDynamicRouteStateChanged(int state);
}
