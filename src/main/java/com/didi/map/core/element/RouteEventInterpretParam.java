/*
 * Holds the data for one route-event bubble on top of BaseClickBubbleParam: route and event ids, a
 * bubble kind, position, angle, text, media links, status codes and the omega key and params, all
 * as public fields set directly. Equality is narrower than content, because equals and hashCode
 * use only eight fields. Params that differ only in eventId, URLs, roadName, statuses or omega
 * data therefore compare equal and share a hash. toString, by contrast, prints every field
 * declared here.
 */
package com.didi.map.core.element;

import com.didi.map.outer.model.LatLng;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RouteEventInterpretParam extends BaseClickBubbleParam {

    /**
     * 路线id
     */
    public long routeId;

    /**
     * 事件id
     */
    public long eventId;

    /**
     * 气泡类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface InterType {
    }

    /**
     * The INTERP_KIND_ constants below run from 0 to 5, but the field is a plain int, so any value
     * can be stored in it.
     */
    public int interType;
    public static final int INTERP_KIND_1 = 0;
    public static final int INTERP_KIND_2 = 1;
    public static final int INTERP_KIND_3 = 2;
    public static final int INTERP_KIND_4 = 3;
    public static final int INTERP_KIND_5 = 4;
    public static final int INTERP_KIND_6 = 5;


    /**
     * 气泡位置
     */
    public LatLng position;

    /**
     * 事件类型
     */
    public int eventType;

    public float angle;

    /**
     * 气泡文案
     */
    public List<String> bubbleText;

    /**
     * 气泡文案信息
     */
    public List<SCTXBubbleTextDesc> bubbleTextCompleteList;

    /**
     * 路线坐标索引
     */
    public int coorIdx;

    /**
     * point index
     */
    public int shapeOffset;

    /**
     * 缩略图
     */
    public String thumbnailUrl;

    /**
     * 视频
     */
    public String videoThumbnailUrl;

    /**
     * 路名信息
     */
    public String roadName;

    /**
     * 气泡类型状态
     */
    public int typeStatus;

    public int subTypeStatus;

    /**
     * 气泡文案状态
     */
    public int bubbleTextStatus;

    /**
     * 给OMEGA 自定义事件key
     */
    public String omegaKey;

    /**
     * 给OMEGA 自定义参数对
     */
    public Map<String, Object> omegaParams;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass rather than instanceof means an instance of a subclass never equals a
        // plain RouteEventInterpretParam, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        RouteEventInterpretParam that = (RouteEventInterpretParam) o;
        boolean result = true;
        // Once result turns false, the later checks are skipped. eventId, the URLs, roadName, the
        // status codes and the omega fields are never compared.
        result = result && routeId == that.routeId;
        result = result && interType == that.interType;
        result = result && eventType == that.eventType;
        result = result && angle == that.angle;
        result = result && coorIdx == that.coorIdx;
        result = result && shapeOffset == that.shapeOffset;
        // position and bubbleText may be null; two nulls compare equal.
        result = result && Objects.equals(position, that.position);
        // List.equals matches the same strings in the same order, whatever list implementations
        // the two sides use.
        result = result && Objects.equals(bubbleText, that.bubbleText);
        return result;
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, folding each in with factor 31. For
        // example, routeId 1 and interType 2 start at 31*1+2 = 33. A null position or bubbleText
        // hashes as 0.
        int result = 31 * Long.hashCode(routeId) + interType;
        result = 31 * result + Objects.hashCode(position);
        result = 31 * result + eventType;
        result = 31 * result + Float.hashCode(angle);
        // List.hashCode depends on element order, which matches the order-sensitive list
        // comparison in equals.
        result = 31 * result + Objects.hashCode(bubbleText);
        result = 31 * result + coorIdx;
        result = 31 * result + shapeOffset;

        return result;
    }

    @Override
    public String toString() {
        // Fields inherited from BaseClickBubbleParam are not printed. A null URL, roadName or
        // omegaKey prints as 'null' in quotes, which looks the same as the string "null".
        return "RouteEventInterpretParam{" +
                "routeId=" + routeId +
                ",eventId=" + eventId +
                ", interType=" + interType +
                ", pos=" + position +
                ", eventType=" + eventType +
                ", angle=" + angle +
                ", bubbleText=" + bubbleText +
                ", bubbleTextCompleteList=" + bubbleTextCompleteList +
                ", coorIdx=" + coorIdx +
                ", shapeOffset=" + shapeOffset +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", videoThumbnailUrl='" + videoThumbnailUrl + '\'' +
                ", roadName='" + roadName + '\'' +
                ", typeStatus=" + typeStatus +
                ", subTypeStatus=" + subTypeStatus +
                ", bubbleTextStatus=" + bubbleTextStatus +
                ", omegaKey='" + omegaKey + '\'' +
                ", omegaParams=" + omegaParams +
                '}';
    }
}
