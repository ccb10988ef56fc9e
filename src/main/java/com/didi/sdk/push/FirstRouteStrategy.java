/*
 * Picks the first candidate route; an empty list throws IndexOutOfBoundsException.
 */
package com.didi.sdk.push;

import java.util.List;

@SuppressWarnings("unused")
class FirstRouteStrategy implements IRouteStrategy {
    public FirstRouteStrategy() {}

    @Override
    public String select(List<String> list) {
        return list.get(0);
    }
}
