/*
 * Animator evaluator that gives a halo alpha which rises and then falls as the fraction advances.
 */
package com.didi.express.pulsar.map;

import android.animation.TypeEvaluator;

public class MapHaloAlphaEvaluator implements TypeEvaluator {

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        float start = (float)startValue;
        float end = (float)endValue;
        float result = 0;
        // Up to 0.43 the value climbs by 0.7 above start; up to 0.86 it drops from end by 1; past
        // 0.86 it is 0.
        if (fraction <= 0.43) {
            result = (float) (start + fraction*0.7/0.43);
        }else if (fraction <= 0.86) {
            result = (float) (end - (fraction - 0.43) / 0.43);
        }
        return result;
    }
}
