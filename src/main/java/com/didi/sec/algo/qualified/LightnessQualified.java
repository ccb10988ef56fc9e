/*
 * Checks stats[13] against both bounds, lower first: below it returns 1, above the upper returns
 * 2, and a value equal to either bound returns 0.
 */
package com.didi.sec.algo.qualified;

class LightnessQualified extends AbsQualified {

    public LightnessQualified(float lower, float upper) {
        super(lower, upper);
    }

    @Override
    public int evaluate(float[] stats) {
        float lightness = stats[13];
        if (lightness < lowerBound)
            return 1;
        if (lightness > upperBound)
            return 2;
        return 0;
    }
}
