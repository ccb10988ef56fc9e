/*
 * Checks stats[15] against the upper bound only: a value above it returns code 8, and anything
 * else returns 0.
 */
package com.didi.sec.algo.qualified;

class CarPlateScoreQualified extends AbsQualified {

    public CarPlateScoreQualified(float lower, float upper) {
        super(lower, upper);
    }

    @Override
    public int evaluate(float[] stats) {
        float carPlateScore = stats[15];
        if (carPlateScore > upperBound)
            return 8;
        return 0;
    }
}
