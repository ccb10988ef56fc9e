/*
 * Holds one avoidance item on a computed route: an icon category code with a position and bubble
 * text, an area outline, label text, drawing parameters, and an explanation type. Fields are
 * public and set directly, with no validation. isAOI and newStyle read explainType and drawingtype
 * to answer the two classification questions. toString builds a readable dump for logging.
 */
package com.didi.navi.outer.navigation;

import androidx.annotation.Keep;

import com.didi.map.outer.model.LatLng;

import java.util.List;

/**
 * 算路 中间点 的路径规避信息
 */
@Keep
public class RouteAvoidInterInfo {
    /**
     * 途经点限行 图标 解析的 常量 值
     */
    public final static int ICON_TYPE_NONE = 0; // 不需要显示item
    /**
     * Category codes are not contiguous, because the values jump from 3 to 5. Code that maps them
     * to resources should use explicit cases rather than treating the values as an index range.
     */
    public final static int ICON_TYPE_Restrict = 1; // 限行
    public final static int ICON_TYPE_Jam = 2; // 拥堵
    public final static int ICON_TYPE_Close = 3; // 封路
    public final static int ICON_TYPE_Control = 5; // 管制
    public final static int ICON_TYPE_Roadwork = 6; // 施工
    public final static int ICON_TYPE_Rule = 7; // 交规
    public final static int ICON_TYPE_Accident = 8; // 事故
    public final static int ICON_TYPE_NO_Right = 9; // 禁止右转
    public final static int ICON_TYPE_NO_Left = 10; // 禁止左转
    public final static int ICON_TYPE_NO_Uturn = 11; // 禁止掉头
    public final static int ICON_TYPE_NO_Straight = 12; // 禁止直行
    public final static int ICON_TYPE_Narrow = 13; // 路窄
    public final static int ICON_TYPE_Jolt = 14; // 颠簸
    public final static int ICON_TYPE_Plash = 15; // 路滑
    public final static int ICON_TYPE_WillNormal = 16; // 即将通车
    public final static int ICON_TYPE_Ferry = 17; // 渡口
    public final static int ICON_TYPE_SNOW = 18; // 积雪

    /**
     * 规避图标的类型
     */
    public int iconType;
    /**
     * 图标的位置
     */
    public LatLng iconPosition;
    /**
     * 气泡描述
     */
    public String iconHint;
    /**
     * 规避区域
     */
    public List<LatLng> geos;

    /**
     * These four fields have no doc comments. toString prints them, but the methods shown here
     * never read them.
     */
    public String locDescription;
    public String imgUrl;
    public String labelTitle;
    public List<String> labelDesc;

    /**
     * @see #isAOI
     * 0：类似气泡 提示 ；1：AOI类型
     */
    public int explainType;
    /**
     * 地图显示参数
     */
    public ShowParams show;

    // 旋转角度
    public float angle = 0;

    /**
     * Left null unless assigned. newStyle treats null the same as any type other than
     * OverallDetour.
     */
    public DrawingType drawingtype;

    /**
     * 返回当前的explainType是否为AOI类型
     * @return true，当前type为AOI
     */
    public boolean isAOI() {
        // Only the value 1 counts as AOI. The default of 0, and any other value, gives false.
        return 1 == explainType;
    }


    /**
     * Returns true only when drawingtype is OverallDetour. Normal, NoPassing, NotRecommend and
     * null all give false.
     */
    public boolean newStyle(){
        if(drawingtype!=null&&drawingtype==DrawingType.OverallDetour)
            return true;
        return false;
    }
    /**
     * 自定义绘制线条参数
     */
    public static class ShowParams {
        /**
         * Colors and stroke width are all kept as strings. A consumer must parse the width before
         * using it as a number, and a null field prints as null in toString.
         */
        public String fillColor;
        public String strokeColor;
        public String strokeWidth;

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("ShowParams{");
            sb.append("fillColor='").append(fillColor).append('\'');
            sb.append(", strokeColor='").append(strokeColor).append('\'');
            sb.append(", strokeWidth='").append(strokeWidth).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    public enum DrawingType{
        /**
         * 普通符号
         */
        Normal,
        /**
         * 途经阻断
         */
        NoPassing,
        /**
         * 不推荐通行
         */
        NotRecommend,
        /**
         * 整体绕行
         */
        OverallDetour;

    }

    @Override
    public String toString() {
        // The dump includes every public field except angle, so a rotation value will not appear
        // in logs written through this method.
        final StringBuilder sb = new StringBuilder("RouteAvoidInterInfo{");
        sb.append("iconType=").append(iconType);
        sb.append(", iconPosition=").append(iconPosition);
        sb.append(", iconHint='").append(iconHint).append('\'');
        sb.append(", geos=").append(geos);
        sb.append(", imgUrl='").append(imgUrl).append('\'');
        sb.append(", labelTitle='").append(labelTitle).append('\'');
        sb.append(", labelDesc=").append(labelDesc);
        sb.append(", locDescription='").append(locDescription).append('\'');
        sb.append(", explainType=").append(explainType);
        sb.append(", show=").append(show);
        sb.append(", drawingtype=").append(drawingtype);
        sb.append('}');
        return sb.toString();
    }
}
