/*
 * Interpolates latitude and longitude each on its own straight line, returning a new LatLng each
 * call; from longitude 179 to -179 it passes through 0 rather than across 180.
 */
package com.didi.hawaii.mapsdkv2.common.evaluator;

import android.animation.TypeEvaluator;

import com.didi.map.outer.model.LatLng;

/** Evaluates LatLngs on the straight line between them. */
public class LatLngEvaluator implements TypeEvaluator<LatLng> {
    @Override
    public LatLng evaluate(float fraction, LatLng startValue, LatLng endValue) {
        return new LatLng(startValue.latitude + (endValue.latitude - startValue.latitude) * fraction,
                startValue.longitude + (endValue.longitude - startValue.longitude) * fraction);
    }
}
