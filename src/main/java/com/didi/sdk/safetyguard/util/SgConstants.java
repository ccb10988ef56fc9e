/*
 * Shared constants for the safety guard code. They include integer codes for danger levels,
 * business and city ids, UI types, styles, protection items and animation flags, and string keys
 * for colors, function keys, versions and the page name. The class has only static final fields
 * and no logic. The compiler inlines each constant value into the code that uses it, so changing a
 * value means rebuilding that code.
 */
package com.didi.sdk.safetyguard.util;

public class SgConstants {

    public static final String BLANK_STRING = "            ";

    /**
     * The client code and the role code for a passenger are both 0.
     */
    public static final int CLIENT_PSG = 0;
    public static final int USER_ROLE_PASSENGER = 0;

    /**
     * Level codes step by 100 per level and each ends in 01. Only level 6 splits into subcodes,
     * 601 to 605.
     */
    public static final int DANGEROUS_LEVEL_1 = 101;
    public static final int DANGEROUS_LEVEL_2 = 201;
    public static final int DANGEROUS_LEVEL_3 = 301;
    public static final int DANGEROUS_LEVEL_4 = 401;
    public static final int DANGEROUS_LEVEL_5 = 501;
    public static final int DANGEROUS_LEVEL_6_REMOTE = 601;
    public static final int DANGEROUS_LEVEL_6_DRINK = 602;//driving drunk
    public static final int DANGEROUS_LEVEL_6_SUBSTITUTE = 603;
    public static final int DANGEROUS_LEVEL_6_ALARM = 604;//security alert
    public static final int DANGEROUS_LEVEL_6_LONG_TIME_STOP = 605;// long time stop
    public static final int DANGEROUS_LEVEL_7 = 701;
    public static final int CITY_ID_HONGKONG = 357;
    /**
     * Business ids 257 to 261 are consecutive; the bicycle id 309 stands apart.
     */
    public static final int BUSINESS_ID_TAXI = 257;
    public static final int BUSINESS_ID_PREMIUM = 258;
    public static final int BUSINESS_ID_CARMATE = 259;
    public static final int BUSINESS_ID_FLASH = 260;
    public static final int BUSINESS_ID_DRIVER_SVC = 261;
    public static final int BUSINESS_ID_BICYCLE = 309;

    public static final String PLATFORM = "android";

    /**
     * The passenger and driver version strings use different formats: the passenger string carries
     * a prefixed name, the driver string is a bare number.
     */
    public static final String PSG_SDKVERSION = "guardSdk_v3.0.0";

    public static final String DRV_SDKVERSION = "1.0.5";//drive sdk version
    public static final String COLOR_WHITE = "white";
    public static final String COLOR_RED = "red";
    public static final String COLOR_BLUE = "blue";
    public static final String COLOR_DARK_BLUE = "darkblue";
    public static final String COLOR_GREEN = "green";
    public static final String COLOR_YELLOW = "yellow";
    public static final String COLOR_GRAY = "gray";
    public static final String USER_AGENT_GUARD = "User-Agent-Guard";

    public static final int LINK_TYPE_NONE = 0;
    public static final int LINK_TYPE_H5 = 1;
    public static final int LINK_TYPE_NATIVE = 2;

    /**
     * UI type codes run from 1 to 13 and then jump to 15; 14 is not assigned here.
     */
    public static final int UI_TYPE_DEFAULT = 1;
    public static final int UI_TYPE_BG_TXT = 2;
    public static final int UI_TYPE_BG_MARQUEE = 3;
    public static final int UI_TYPE_BG_TXT_LINK = 4;
    public static final int UI_TYPE_BG_TXT_BTN = 5;
    public static final int UI_TYPE_BG_TXT_LOADING = 6;
    public static final int UI_TYPE_ICON_SHIELD_ALONE = 7;
    public static final int UI_TYPE_VIDEO_RECORDING = 8;
    public static final int UI_TYPE_SAFE_DAY = 9;
    public static final int UI_TYPE_NEW_BG_TEXT_LINK = 10;
    public static final int UI_TYPE_SUPER_APP = 11;
    public static final int UI_TYPE_SUB_LIST = 12;
    public static final int UI_TYPE_SUB_LIST_LINK = 13;
    public static final int UI_TYPE_NEW_BG_TEXT_LINK_TWO = 15;


    public static final int STYLE_DEFAULT = 1;
    public static final int STYLE_BG_COLOR = 2;
    public static final int STYLE_BG_COLOR_LINK = 3;
    public static final int STYLE_DEFAULT_LINK = 4;
    public static final int STYLE_BG_LINK_BTN = 5;

    public static final String ACTION_REFRESH_MAIN_VIEW = "action.REFRESH_MAIN_VIEW";

    public static final int PROTECTION_ITEM_PRIVACY_NUM = 1;
    public static final int PROTECTION_ITEM_DIDI_CARE = 2;
    public static final int PROTECTION_ITEM_AUDIO_REC = 3;
    public static final int PROTECTION_ITEM_INSURANCE = 4;
    public static final int PROTECTION_ITEM_DRIVER_AUTH = 5;
    public static final int PROTECTION_ITEM_EMERGENCY_CONTACT = 6;
    public static final int PROTECTION_ITEM_BIKE_INSURANCE = 7;
    public static final int PROTECTION_ITEM_LOCATION = 8;

    /**
     * ALARMANIMATION_TYPE_RED has the value 1, the same as ANIMATION_SCAN, so a bare 1 cannot tell
     * the two groups apart.
     */
    public static final int ALARMANIMATION_TYPE_RED = 1;
    /**
     * Each animation flag after NONE is a distinct power of two, so flags combine with bitwise OR.
     * Audio record 4 with video record 8 gives 12, and 12 & 8 is non-zero, which shows the video
     * part is present.
     */
    public static final int ANIMATION_NONE = 0;
    public static final int ANIMATION_SCAN = 1;
    public static final int ANIMATION_RIPPLE = 2;
    public static final int ANIMATION_AUDIO_RECORD = 4;
    public static final int ANIMATION_AUDIO_EXCEPTION = 16;
    public static final int ANIMATION_VIDEO_RECORD = 8;
    public static final int ANIMATION_VIDEO_EXCEPTION = 32;
    // use access key id of security.
    public static final int ACCESS_KEY_ID = 2;
    //page name
    public static final String PAGE_NAME = "safety_board";
    //function
    public static final String FUNCTIONKEY_NORMAL = "normal";//正常转发h5的网页
    /**
     * Function keys are lowercase snake_case strings. The string can differ from the constant's
     * name: FUNCTIONKEY_SVC is "contact_customer".
     */
    public static final String FUNCTIONKEY_TOOLSPAGE = "tools_page";//转发到内部的工具页
    public static final String FUNCTIONKEY_PASSENGER_REPORT = "passenger_report";
    public static final String FUNCTIONKEY_CANCEL_ALARM = "cancel_alarm";//解除SVC安全报警
    public static final String FUNCTIONKEY_REQUEST_PERMISSIONS = "request_permissions";
    public static final String FUNCTIONKEY_TRIP_SHARE = "trip_share";//乘客版，分享行程
    public static final String FUNCTIONKEY_EMERGENCY_CONTACT_LIST = "emergency_contact_list";//跳转到紧急联系人列表页
    public static final String FUNCTIONKEY_ADD_ORDER_CONTACT = "add_order_contact";
    public static final String FUNCTIONKEY_ESCORT_ADD_ORDER_CONTACT = "add_escortmode_contact";
    public static final String FUNCTIONKEY_ADD_EMERGENCY_CONTACT = "add_emergency_contact";//弹出添加紧急联系人列表
    public static final String FUNCTIONKEY_SVC = "contact_customer";//转到SVC客服
    public static final String FUNCTIONKEY_ALARM = "alarm";//乘客版，报警
    public static final String FUNCTIONKEY_ADD_CONTACT = "add_contact";//新建紧急联系人

    public static final String DASH_BOARD_VERSION_V4 = "v4";

    /**
     * A method-name string of the kind that CommonUtil.processMethod resolves with getMethod.
     */
    public static final String METHOD_ADD_EMERGENCY_CONTACT = "onContactClickEvent"; // 紧急联系人方法名
    public static final int SMALL_SCREEN_TYPE = 0;
    public static final int NORMAL_SCREEN_TYPE = 1;

}
