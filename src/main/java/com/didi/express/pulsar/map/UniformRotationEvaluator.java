/*
 * Interpolates an angle linearly between start and end.
 */
package com.didi.express.pulsar.map;

import android.animation.TypeEvaluator;

/**
 * 均速旋转差值器
 */
public class UniformRotationEvaluator implements TypeEvaluator<Float> {
    @Override
    public Float evaluate(float fraction, Float startValue, Float endValue) {
        float offset = endValue - startValue;
        float evaluate = startValue + fraction * (offset + 0);
        // Wraps only once: start 300, end 420 and fraction 1 give 420, which is returned as 60.
        if (evaluate > 360) {
            evaluate = evaluate - 360;
        }
        return evaluate;
    }
}
