/*
 * Interpolates angles in degrees along the shorter arc.
 */
package com.didi.hawaii.mapsdkv2.common.evaluator;


/** Evaluates angles the short way round. */
public final class AngleEvaluator implements android.animation.TypeEvaluator<Float> {
    public static final AngleEvaluator INSTANCE = new AngleEvaluator();

    @Override
    public Float evaluate(float fraction, Float startValue, Float endValue) {
        float start = startValue;
        float diff = endValue - start;
        // From 350 to 10 the raw diff of -340 becomes 20, so fraction 0.5 gives 360; results are
        // not wrapped back into 0 to 360.
        if (diff > 180f) {
            diff -= 360f;
        } else if (diff < -180f) {
            diff += 360f;
        }
        return start + diff * fraction;
    }
}
