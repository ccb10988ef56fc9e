/*
 * Animator evaluator that moves a PointF in a straight line from start to end.
 */
package com.didi.express.pulsar.map;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class MapPointFEvaluator implements TypeEvaluator {

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        PointF start = (PointF) startValue;
        PointF end = (PointF) endValue;
        float x = 1;
        float y = 1;
        // The point reaches end at fraction 0.91, so 0.455 gives the midpoint; past 0.91 the point
        // is (1,1).
        if (fraction <= 0.91) {
            x = (float) (start.x +  (end.x - start.x) * (fraction/0.91));
            y = (float) (start.y +  (end.y - start.y) * (fraction/0.91));
        }
        return new PointF(x,y);
    }
}
