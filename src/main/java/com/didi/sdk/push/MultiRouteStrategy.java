package com.didi.sdk.push;

import java.util.List;

/**
 * Takes the addresses in turn, one more on each selection.
 */
class MultiRouteStrategy implements IRouteStrategy {
    private int next = 0;

    @Override
    public String select(List<String> list) {
        String address = list.get(next % list.size());
        next++;
        return address;
    }
}
