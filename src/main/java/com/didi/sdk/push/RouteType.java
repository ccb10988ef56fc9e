package com.didi.sdk.push;

/**
 * How RouteSelector picks an address among those the host resolves to.
 */
public enum RouteType {
    RANDOM_ADDRESS, MULTI_ADDRESS, FIRST_ADDRESS;

    static RouteType of(int value) {
        switch (value) {
            case 0:
                return RANDOM_ADDRESS;
            case 2:
                return FIRST_ADDRESS;
            default:
                return MULTI_ADDRESS;
        }
    }
}
