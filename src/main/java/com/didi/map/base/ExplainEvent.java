/*
 * Holds one traffic explanation event shown along a navigation route: where it sits on the route
 * shape, its bubble text, its media URLs, ETA and delay figures, and its useful and useless vote
 * counts. Callers fill the public fields directly. The only logic is getThumbnailUrl, which picks
 * a thumbnail URL, and toString, which builds a log string. @Keep stops shrinking tools from
 * removing or renaming the class.
 */
package com.didi.map.base;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.map.outer.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 路况解说事件
 */
@Keep
public class ExplainEvent {
    public String eventId;  //事件uuid
    public long trafficEventId; //路况事件id
    public int eventType;   // 事件类型
    public int eventSource; //事件来源
    public LatLng latLng;   //解说点位置
    /**
     * Together with shapeOffset, this locates the point by the index of a route shape point and an
     * offset from that index.
     */
    public int coorIndex;   //解说点对应shape点索引
    public int shapeOffset; //解说点在shape点Index的偏移

    public String routeName;    //道路名
    /**
     * This list is final and created here, so it is never null. Callers add entries to it instead
     * of assigning a new list.
     */
    @NonNull
    public final List<String> bubbleTextList = new ArrayList<>();    //气泡文字
    public int bubbleType;  // 气泡类型
    public long routeId;    //导航每条路的id信息

    public String thumbnailUrl; //缩略图
    public String imgUrl;   //online图片url
    public String vThumbnailUrl;    //视频缩略图
    public String vImgUrl;  //视频
    public int eta; //预计到达时间秒
    public int eda; //预计延误时间
    public String jamVideoImgUrl;   //事件downloadUrl
    public int eventUsefulCount;    //有用
    public int eventUseLessCount;   //无用
    public int imgInterval; //轮播图片间隔（s)
    public String imgSource; //轮播图片来源

    /**
     * A new instance has 0 in every number field and null in every reference field, except
     * bubbleTextList, which starts empty.
     */
    public ExplainEvent() {

    }

    /**
     * 优先返回视频缩略图，其次为图片缩略图
     */
    @Nullable
    public String getThumbnailUrl() {
        // TextUtils.isEmpty treats null and "" the same. For example, if vThumbnailUrl is "" and
        // thumbnailUrl is "a.jpg", the method returns "a.jpg".
        if (!TextUtils.isEmpty(vThumbnailUrl)) {
            return vThumbnailUrl;
        }
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            return thumbnailUrl;
        }

        // If both thumbnail fields are null or empty, the method returns null, which is why it is
        // marked @Nullable.
        return null;
    }

    @NonNull
    @Override
    public String toString() {
        // This prints the raw thumbnail fields rather than the result of getThumbnailUrl, so both
        // stored values appear.
        return "ExplainEvent{" +
                "eventId='" + eventId + '\'' +
                ", trafficEventId=" + trafficEventId +
                ", eventType=" + eventType +
                ", eventSource=" + eventSource +
                ", latLng=" + latLng +
                ", coorIndex=" + coorIndex +
                ", shapeOffset=" + shapeOffset +
                ", routeName='" + routeName + '\'' +
                ", bubbleTextList=" + bubbleTextList +
                ", bubbleType=" + bubbleType +
                ", routeId=" + routeId +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", vThumbnailUrl='" + vThumbnailUrl + '\'' +
                ", vImgUrl='" + vImgUrl + '\'' +
                ", eta=" + eta +
                ", eda=" + eda +
                ", jamVideoImgUrl='" + jamVideoImgUrl + '\'' +
                ", eventUsefulCount=" + eventUsefulCount +
                ", eventUseLessCount=" + eventUseLessCount +
                ", imgInterval=" + imgInterval +
                ", imgSource='" + imgSource + '\'' +
                '}';
    }
}
