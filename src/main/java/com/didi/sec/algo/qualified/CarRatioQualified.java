/*
 * Checks stats[12] against both bounds, lower first: below it returns 4, above the upper returns
 * 3, and otherwise 0.
 */
package com.didi.sec.algo.qualified;

class CarRatioQualified extends AbsQualified {
    public CarRatioQualified(float lower, float upper) {
        super(lower, upper);
    }

    @Override
    public int evaluate(float[] stats) {
        float carRatio = stats[12];
        if (carRatio < lowerBound)
            return 4;
        if (carRatio > upperBound)
            return 3;
        return 0;
    }
}
