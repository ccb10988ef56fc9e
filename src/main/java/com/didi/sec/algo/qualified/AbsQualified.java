package com.didi.sec.algo.qualified;

abstract class AbsQualified {

    public final float upperBound;

    public final float lowerBound;

    /**
     * Arguments come in as lower then upper. Nothing checks that lower does not exceed upper.
     */
    public AbsQualified(float lower, float upper) {
        upperBound = upper;
        lowerBound = lower;
    }

    /*

    @param stats
    检测统计数据，其中用到：
        12 车辆宽度占屏幕宽度的比
        13 画面亮度
        15 车牌识别的置信度
    @return
        0 检测通过
        1 画面偏暗
        2 画面偏亮
        3 车辆比例偏大
        4 车辆比例偏小
        8 车牌识别分数不合格
     */
    public abstract int evaluate(float[] stats);
}
