/*
 * Listener for route changes during a trip: routes disappearing, hint and event updates, status
 * counts, prompt text parameters, and refreshed route lists. Integer constants name the info kinds
 * (TYPE_0 to TYPE_7), the display flags and the modes. TextParam and RouteSimpleInfo carry the
 * payload for onTextParamUpdate, and the annotation is kept only in source.
 */
package com.didi.navi.outer.navigation;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 途中刷新路线信息变化监听
 */
public interface DynamicRouteListener {
    /** 主路 */
    int TYPE_0 = 0;
    /** 备选路 */
    int TYPE_1 = 1;
    /** 严重拥堵 */
    int TYPE_2 = 2;
    /** 轻度拥堵 */
    int TYPE_3 = 3;
    /** 事故 */
    int TYPE_4 = 4;
    /** 一键避拥 */
    int TYPE_5 = 5;
    /** 拥堵更多路线 */
    int TYPE_6 = 6;
    /** 管制*/
    int TYPE_7 = 7;
    /**
     * 路线消失
     * @param routeId 路线id
     * @param status 消失原因
     */
    void onRouteStateUpdate(long routeId, int status);

    /**
     * 路线更新信息
     * @param routeId 路线id
     */
    void onRouteHintUpdate(long routeId, String name, int hintType);

    /**
     * 事件弹窗信息更新
     * @param reqId 请求唯一id
     * @param eventId 事件id
     * @param text 文字提示信息
     * @param displayDuration 展示时长
     * @param dialogId 弹窗类型
     */
    void onEventUpdate(long reqId, String eventId, String text, int displayDuration, int dialogId);

    /**
     * 刷新更多路线消失
     */
    void onEventTipChanged(int eventId);

    /**
     * 路线更新信息
     */
    void onStatusChanged(int infoType, int infoNum);

    /**
     * 路线更新信息
     * @param infoType 更新信息类别，TYPE_0到TYPE_7
     * @param status 弹窗展示类别，FLAG_0和FLAG_1
     */
    void onTextParamUpdate(TextParam textParam, int infoType, int status);

    /**
     * 路线更新回调
     */
    void onRoutesUpdated(long reqId, List<NavigationPlanDescriptor> routeList);

    /**
     * 通知展示
     */
    int FLAG_0 = 0;

    /**
     * 业务不展示
     */
    int FLAG_1 = 1;

    /**
     * 外部请求
     */
    int MODE_0 = 0;

    /**
     * 内部补偿
     */
    int MODE_1 = 1;

    /**
     * 内部bubble
     */
    int MODE_2 = 2;

    /**
     * 页面弹窗
     */
    int MODE_4 = 4;

    /**
     * 上下文
     */
    @Keep
    class TextParam {
        /**
         * Fields of this context are assigned directly. Only routeList is final, starting as an
         * empty, non-null list that callers fill in place rather than replace.
         */
        public long eta;
        /** 和主选路比较 */
        public String diffEda;
        public int diffJamLen;
        /** 和原路线比较的eta增量 */
        public long newDiffEta;
        /** 和原路线比较的eda增量 */
        public long newDiffEda;
        /** 和原路线比较的红橙绿灯数量增量 */
        public int newDiffTrafficLightCnt;
        /** 气泡文案 */
        public String windowText;
        /** 避开拥堵事件ID **/
        public String avoidEventId;

        /**
         * 当前列表包含的主辅路线
         */
        @NonNull
        public final List<RouteSimpleInfo> routeList = new ArrayList<>();
        /**
         * 是否是不一致场景
         */
        public boolean isInconsistentScence;

        @Override
        public String toString() {
            // Includes routeList, so each contained RouteSimpleInfo is printed through its own
            // toString.
            return "TextParam{" + "eta=" + eta + ", diffEda='" + diffEda + '\'' + ", diffJamLen=" + diffJamLen + ", newDiffEta=" + newDiffEta + ", newDiffEda=" + newDiffEda + ", newDiffTrafficLightCnt=" + newDiffTrafficLightCnt + ", windowText='" + windowText + '\'' + ", avoidEventId='" + avoidEventId + '\'' + ", isInconsistentScence=" + isInconsistentScence + ", routeList=" + routeList + '}';
        }
    }

    /***
     * 路线简单信息
     */
    @Keep
    class RouteSimpleInfo {
        /**
         * routeId alone is the identity: equals and hashCode use nothing else. Entries with the
         * same id but different eta, money or flags count as duplicates in List.contains or a
         * HashSet.
         */
        public String routeId;
        public boolean mainRoute;
        public boolean highLight;
        public long eta;
        public long eda;
        public int money;
        public int trafficLightCnt;

        /**
         * Comparing getClass means a subclass instance never equals a plain RouteSimpleInfo.
         * Objects.equals lets two null routeIds count as equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            RouteSimpleInfo that = (RouteSimpleInfo) o;
            return Objects.equals(routeId, that.routeId);
        }

        @Override
        public int hashCode() {
            // Hashing the single field keeps hashCode consistent with equals; a null routeId
            // hashes to 31*1+0 = 31.
            return Objects.hash(routeId);
        }

        @Override
        public String toString() {
            return "RouteSimpleInfo{" + "routeId=" + routeId + ", mainRoute=" + mainRoute + ", highLight=" + highLight + ", eta=" + eta + ", eda=" + eda + ", money=" + money + ", trafficLightCnt=" + trafficLightCnt + '}';
        }
    }

    /**
     * SOURCE retention keeps this annotation out of class files, so it has no effect at runtime;
     * it declares no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface avoidJamPopType {
    }
}
