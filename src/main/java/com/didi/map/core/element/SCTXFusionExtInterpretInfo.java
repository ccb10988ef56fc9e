/*
 * Extension data for a fusion interpretation: nested eco road data, remaining and at-event time
 * and distance figures, the earlier maximum ETA, the burst interval, an id and route confidence.
 * Equality and hashing cover only the six numeric trip figures, so two infos with different ids or
 * eco data still compare equal when those numbers agree.
 */
package com.didi.map.core.element;

import androidx.annotation.Keep;

import java.util.Objects;

@Keep
public class SCTXFusionExtInterpretInfo {
    /**
     * 生态道路数据
     */
    public SCTXEcoExtInterpretInfo ecoExtInfo;
    /**
     * 驾驶综合ETA
     */
    public long drvRemainETA;
    /**
     * 驾驶剩余综合EDA
     */
    public long drvRemainEDA;
    /**
     * 	连拍时间间隔
     */
    public long imgInterval;
    /**
     * 气泡id
     */
    public long interpretationId;
    /**
     * 事发时综合ETA
     */
    public long eta;
    /**
     * 事发时综合EDA
     */

    public long eda;

    /**
     * 事发前驾驶的综合ETA
     */
    public long maxETA;

    public SCTXFusionExtInterpretInfo() {
    }

    /**
     * 规划路线置信度
     */
    public int confidence;



    /**
     * Compares drvRemainETA, drvRemainEDA, eta, eda, confidence and maxETA only; ecoExtInfo,
     * imgInterval and interpretationId are skipped.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SCTXFusionExtInterpretInfo that = (SCTXFusionExtInterpretInfo) o;
        boolean result = true;
        result = result && drvRemainETA == that.drvRemainETA;
        result = result && drvRemainEDA == that.drvRemainEDA;
        result = result && eta == that.eta;
        result = result && eda == that.eda;
        result = result && confidence == that.confidence;
        result = result && maxETA == that.maxETA;
        return result;
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields as equals through Objects.hash, which boxes each value into
        // an array, so equal objects share a hash.
        return Objects.hash(drvRemainETA, drvRemainEDA, eta, eda, confidence, maxETA);
    }

    @Override
    public String toString() {
        return "SCTXFusionExtInterpretInfo{" +
                "ecoExtInfo=" + ecoExtInfo +
                ", drvRemainETA=" + drvRemainETA +
                ", drvRemainEDA=" + drvRemainEDA +
                ", imgInterval=" + imgInterval +
                ", interpretationId=" + interpretationId +
                ", eta=" + eta +
                ", eda=" + eda +
                ", confidence=" + confidence +
                ", maxETA=" + maxETA +
                '}';
    }
}
