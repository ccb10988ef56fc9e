/*
 * Eco road data for an interpretation: shape type, display level, a list of point shapes, weight,
 * road grades and an access type, all public fields without equality methods.
 */
package com.didi.map.core.element;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class SCTXEcoExtInterpretInfo {
    /**
     * 道路形状类型
     */
    public long shapeType;
    /**
    * 展示等级
    */
    public long showLevel;
    /**
    * 形状数据集合
    */
    public List<SCTXShape> shapeList;
    /**
     * 权重
     */
    public long weight;

    /**
     * 道路等级
     */
    public List<Long> roadGradeList;
    /**
     * 上下线
     */
    public long accessType;

    /**
     * Prints shapeList before showLevel and labels roadGradeList as roadGrade.
     */
    @Override
    public String toString() {
        return "SCTXEcoExtInterpretInfo{" +
                "shapeType=" + shapeType +
                ", shapeList=" + shapeList +
                ", showLevel=" + showLevel +
                ", weight=" + weight +
                ", roadGrade=" + roadGradeList +
                ", accessType=" + accessType +
                '}';
    }
}
