/*
 * Gathers the constants the safety guard network code builds requests from. These are a retry
 * count, host strings for the test, pre and online environments on the passenger and driver side,
 * a separate set of passenger report hosts, and relative API paths grouped into nested classes.
 * NzPsgServerApi reads RETRY and the nested path classes directly inside its annotations, which
 * only accept compile-time constants.
 */
package com.didi.sdk.safetyguard.net;

/**
 * Holds only static final fields and nested classes, with no instance state. The passenger and
 * driver host constants carry identical strings in each environment, and the test and pre strings
 * are identical as well. They are still separate fields, so changing one role's host leaves the
 * other role's host unchanged.
 */
public class ServerConstants {


    /***********************************安全保障的常量数据*******************************************************/

    public static final int RETRY = 1;

    /**
     * As a static final String literal it is inlined into each class that reads it at compile
     * time, so a changed value reaches a caller only after that caller is recompiled.
     */
    public static final String SAFETY_BOARD = "safety_board";

    /**
     * Inlined at compile time like the other String constants here, so callers built against an
     * older value keep it until they are recompiled.
     */
    public static final String V4 = "v4";

    /*******************************安全董事会乘客端 域名*******************************************************************/

    /**
     * 线下环境域名 测试
     */
    public static final String PSG_TEST_URL = "aHR0cDovL29zaW0yMzEuZ3VhcmQub3NpbS5pbnRyYS54aWFvanVrZWppLmNvbQ==";

    /**
     * 预发环境域名
     */
    public static final String PSG_PRE_URL = "aHR0cDovL29zaW0yMzEuZ3VhcmQub3NpbS5pbnRyYS54aWFvanVrZWppLmNvbQ==";

    /**
     * 线上环境域名 正式
     */
    public static final String PSG_ONLINE_URL = "aHR0cHM6Ly9ndWFyZC5zZWMueGlhb2p1a2VqaS5jb20=";

    /*******************************安全董事会司机端 域名*******************************************************************/

    /**
     * 线下环境域名 测试
     */
    public static final String DRV_TEST_URL = "aHR0cDovL29zaW0yMzEuZ3VhcmQub3NpbS5pbnRyYS54aWFvanVrZWppLmNvbQ==";

    /**
     * 预发环境域名
     */
    public static final String DRV_PRE_URL = "aHR0cDovL29zaW0yMzEuZ3VhcmQub3NpbS5pbnRyYS54aWFvanVrZWppLmNvbQ==";

    /**
     * 线上环境域名 正式
     */
    public static final String DRV_ONLINE_URL = "aHR0cHM6Ly9ndWFyZC5zZWMueGlhb2p1a2VqaS5jb20=";


    /*******************************安全董事会乘客端 上报域名*******************************************************************/

    /**
     * 线下环境域名 测试
     */
    public static final String PSG_REPORT_TEST_URL = "aHR0cDovLzEwLjk2LjkzLjI0Mzo4OTMz";

    /**
     * 预发环境域名
     */
    public static final String PSG_REPORT_PRE_URL = "aHR0cHM6Ly9wcmUtY29tbW9uLmRpZGl0YXhpLmNvbS5jbg==";

    /**
     * 线上环境域名 正式
     */
    public static final String PSG_REPORT_ONLINE_URL = "aHR0cHM6Ly9jb21tb24uZGlkaXRheGkuY29tLmNu";


    /*******************************乘客端 分享**********************************************************************/


    public static final class PsgApiPath {

        /**
         * 获取分享卡片信息
         */
        public static final String API_GUARD_GET_GET_SHARE_CARD_INFO = "/api/guard/escort/getLiveShareCardInfo";


        /**
         * 分享行程
         */
        public static final String API_GUARD_GET_GET_SHARE_LIVE = "/api/guard/escort/shareLive";


    }

    /***********************************安全董事会接口v2********************************************/
    public static final class NzPsgApiPath {
        /**
         * 获取盾牌状态
         */
        public static final String API_GUARD_GET_SHIELD_STATUS = "/api/guard/psg/v2/getShieldStatus";

        /**
         * 获取安全面板配置信息
         */
        public static final String API_GUARD_DASHBOARD_CONFIG = "/api/guard/psg/v2/dashboardConfig";

        /**
         * 安全面板组件dashboard
         */
        public static final String API_GUARD_DASHBOARD_COMPONENT = "/api/guard/component/dashboard";

        /***
         * 通用接口布局接口
         */
        public static final String API_LAYOUT = "/ssp/guard/bronze/safetyBoardLayout";

        /**
         * 酒驾举报
         */
        public static final String API_GUARD_DRINK_REPORT = "/safe/securityStrategyBoard/reportPassengerDrunkByPassenger";


        /**
         * 多维度行为举报
         */
        public static final String API_GUARD_PASSENGER_MULTI_REPORT = "/safe/securityStrategyBoard/passengerMultiReport";

        /**
         * 获取酒驾举报信息
         */
        public static final String API_GUARD_GET_REPORT_INFO = "/api/guard/psg/v2/getPassengerReportInfo";
    }
}
