/*
 * Carries extra interpretation details: overall time and distance figures, image and video links,
 * a labels list, counts of useful and useless reports, the burst interval, the image source, an id
 * and nested eco road data. It has no equals or hashCode, so two instances compare by identity.
 */
package com.didi.map.core.element;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class SCTXAvoidExtInterpretInfo {
    /**
     * 综合行驶时间
     */
    public long eta;
    /**
     * 综合行驶里程
     */
    public long eda;
    /**
     * 图片链接
     */
    public String imgUrl;
    /**
     * 标签内容
     */
    public List<String> labelDescList;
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
     * 事件id
     */
    public long interpretationId;
    /**
     * 生态道路数据
     */
    public SCTXEcoExtInterpretInfo ecoExtInfo;

    /**
     * Prints all twelve fields, nesting ecoExtInfo through its own toString; strings are quoted
     * and lists print through their own toString.
     */
    @Override
    public String toString() {
        return "SCTXAvoidExtInterpretInfo{" +
                "eta=" + eta +
                ", eda=" + eda +
                ", imgUrl='" + imgUrl + '\'' +
                ", labelDescList=" + labelDescList +
                ", videoUrl='" + videoUrl + '\'' +
                ", vImgUrl='" + vImgUrl + '\'' +
                ", usefulCount=" + usefulCount +
                ", uselessCount=" + uselessCount +
                ", imgInterval=" + imgInterval +
                ", imgSource='" + imgSource + '\'' +
                ", interpretationId=" + interpretationId +
                ", ecoExtInfo=" + ecoExtInfo +
                '}';
    }
}
