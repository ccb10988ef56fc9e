package com.didi.navi.outer.navigation;

/**
 * These statics are process-wide, so changing one affects every navigation that reads it
 * afterwards.
 */
public class NavigationConfiguration {

    public static final int ROUTE_TYPE_DEFAULT = 1; //司机端添加途径点路线
    public static final int ROUTE_TYPE_SECOND = 2; //接乘客路线
    public static final int ROUTE_TYPE_THIRD = 3; //去目的地路线
    public static final int ROUTE_TYPE_FOURTH = 4; //乘客端路线
    public static final int ROUTE_TYPE_FIFTH = 5; //TTS测试路线,不分path
    /**
     * 22 breaks the 1 to 5 run, so route types are not a contiguous range.
     */
    public static final int ROUTE_TYPE_TRUCK = 22; // 用于truck路线解析


    /**
     * 配置地图数据模式
     */
    public static int sMapMode = 1;

    /** Whether navigation shows the road cameras and the lanes. */
    public static boolean isShowCamera;
    public static boolean isShowNaviLane;

    /**
     * SDK是否打印 log
     */
    public static boolean sDebugMode = false;

    /**
     * 内嵌版的是否打印 log
     */
    public static boolean sEnableLog = true;

}
