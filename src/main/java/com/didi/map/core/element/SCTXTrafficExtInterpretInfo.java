/*
 * Extension data for a traffic interpretation: time and distance figures at the event, remaining
 * and earlier maximum, route confidence, image and video links, report counts, the burst interval,
 * the image source and an id. Equality and hashing rest only on eta, eda, drvRemainETA,
 * drvRemainEDA, confidence and maxETA, the same six figures SCTXFusionExtInterpretInfo compares.
 * Still, an instance of this class never equals one of that class, because equals requires the
 * same class.
 */
package com.didi.map.core.element;

import androidx.annotation.Keep;

import java.util.Objects;

@Keep
public class SCTXTrafficExtInterpretInfo {
    /**
     * 事发时综合ETA
     */
    public long eta;
    /**
     * 事发时综合EDA
     */
    public long eda;
    /**
     * 图片链接
     */
    public String imgUrl;
    /**
     * 视频链接
     */
    public String videoUrl;
    /**
     * 视频预览图链接
     */
    public String vImgUrl;
    /**
     * 认定为有用的上报数量
     */
    public long usefulCount;
    /**
     * 认定为无用的上报数量
     */
    public long uselessCount;
    /**
     * 连拍间隔
     */
    public long imgInterval;
    /**
     * 图片上报来源
     */
    public String imgSource;
    /**
     * 气泡id
     */
    public long interpretationId;
    /**
     * 驾驶剩余ETA
     */
    public long drvRemainETA;
    /**
     * 驾驶剩余EDA
     */
    public long drvRemainEDA;
    /**
     * 规划路线置信度
     */
    public int confidence;

    /**
     * 事发前驾驶的综合ETA
     */
    public long maxETA;

    public SCTXTrafficExtInterpretInfo() {
    }

    /**
     * Skips every link, count, source, interval and the interpretationId, so two infos for
     * different bubbles with matching figures are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SCTXTrafficExtInterpretInfo that = (SCTXTrafficExtInterpretInfo) o;
        boolean result = true;
        result = result && eta == that.eta;
        result = result && eda == that.eda;
        result = result && drvRemainETA == that.drvRemainETA;
        result = result && drvRemainEDA == that.drvRemainEDA;
        result = result && confidence == that.confidence;
        result = result && maxETA == that.maxETA;
        return result;
    }

    @Override
    public int hashCode() {
        // Feeds those six fields to Objects.hash, matching equals so equal infos hash alike.
        return Objects.hash(eta, eda, drvRemainETA, drvRemainEDA, confidence, maxETA);
    }

    /**
     * Prints all fields, with videoUrl before imgUrl and string values quoted.
     */
    @Override
    public String toString() {
        return "SCTXTrafficExtInterpretInfo{" +
                "eta=" + eta +
                ", eda=" + eda +
                ", videoUrl='" + videoUrl + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", vImgUrl='" + vImgUrl + '\'' +
                ", usefulCount=" + usefulCount +
                ", uselessCount=" + uselessCount +
                ", imgInterval=" + imgInterval +
                ", imgSource='" + imgSource + '\'' +
                ", interpretationId=" + interpretationId +
                ", drvRemainETA=" + drvRemainETA +
                ", drvRemainEDA=" + drvRemainEDA +
                ", confidence=" + confidence +
                ", maxETA=" + maxETA +
                '}';
    }
}
