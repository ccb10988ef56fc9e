package com.didi.sec.algo.qualified;

class CarPlateScoreQualified extends AbsQualified {

    public CarPlateScoreQualified(float lower, float upper) {
        super(lower, upper);
    }

    @Override
    public int evaluate(float[] stats) {
        // Reads index 15, so stats needs at least 16 entries. Both bounds are inclusive: a score
        // equal to either bound passes.
        float carPlateScore = stats[15];
        if (carPlateScore < lowerBound || carPlateScore > upperBound)
            return 8;
        return 0;
    }
}
