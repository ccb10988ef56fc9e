/*
 * Maps a RouteType to a new strategy instance on every call; a value outside the three handled
 * cases returns null, and a null type throws NullPointerException at the switch.
 */
package com.didi.sdk.push;

class RouteStrategyFactory {

    public RouteStrategyFactory() {
    }

    public static IRouteStrategy create(RouteType type){
        IRouteStrategy strategy = null;
        switch (type) {
            case RANDOM_ADDRESS:
                strategy = new RandomRouteStrategy();
                break;
            case MULTI_ADDRESS:
                strategy = new MultiRouteStrategy();
                break;
            case FIRST_ADDRESS:
                strategy = new FirstRouteStrategy();
                break;
        }
        return strategy;
    }
}
