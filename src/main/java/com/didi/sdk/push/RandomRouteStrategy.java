/*
 * Picks one address uniformly at random from the list; an empty list makes nextInt throw
 * IllegalArgumentException.
 */
package com.didi.sdk.push;

import java.util.List;
import java.util.Random;

class RandomRouteStrategy implements IRouteStrategy {
    private Random random;

    public RandomRouteStrategy(){
        random = new Random();
    }
    @Override
    public String select(List<String> addressArray) {
        return addressArray.get(random.nextInt(addressArray.size()));
    }
}
