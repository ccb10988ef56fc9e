package com.didi.sdk.keyreport;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Fixed values of the report SDK: broadcast actions, intent keys, history answer codes and UI limits. */
public class Constant {
    public static final boolean DEBUG_MODE = false;
    /** Items may be chosen one at a time only on the "more info" page. */
    public static final boolean SUPPORT_MULTI_SELECT = false;
    /** When set, a tapped item always stays chosen and the history list always reloads on return. */
    public static final boolean is_a_stupid_pm = false;

    /** Products the report entry refuses (no report dialog, no detail pages). */
    public static final List<String> UN_SUPPORT_PRODUCT_LIST = Collections.unmodifiableList(Arrays.asList("372", "373"));

    public static final String APPLO_WEB_CONTROL = "map_report_use_web_toggle";

    public static final String POPUP_MORE_INFO_FINISH_BROADCAST = "com.didi.sdk.keyreport.POPUP_MORE_INFO_FINISH";
    public static final String POPUP_MORE_INFO_KILL_SELF_BROADCAST = "com.didi.sdk.keyreport.POPUP_MORE_INFO_KILL_SELF";
    public static final String REPORT_RESPONSE_FINISH_BROADCAST = "com.didi.sdk.keyreport.REPORT_RESPONSE_FINISH";

    public static final String ORDER_IMEI_KEY = "report_order_imei_key";
    public static final String ORDER_BUSSINESS_ID_KEY = "report_order_bussiness_id_key";

    public static final int REPORT_HISTORY_RESPONSE_CODE_SUCCESS = 0;
    public static final int REPORT_HISTORY_RESPONSE_CODE_NO_ITEMS = 1;
    public static final int REPORT_HISTORY_RESPONSE_CODE_NO_RESPONSE = -1;
    public static final int REPORT_HISTORY_RESPONSE_CODE_IO_EXCEPTION = -2;
    public static final int REPORT_HISTORY_RESPONSE_CODE_CANCELL_BY_USER = -3;

    /** A driver's half-screen dialog closes itself after this many milliseconds. */
    public static final long DRIVER_MAX_OPEN_DURATION = 10 * 1000L;
    public static final long DRIVER_ANIMATION_DURATION = 300L;
    /** Longest voice note, in milliseconds. */
    public static final long RECORD_AUDIO_DURATION = 60 * 1000L;

    public static final int USER_TYPE_DRIVER_MAX_ROW_ITEM_COUNT = 4;
    public static final int USER_TYPE_PASSENGER_MAX_ROW_ITEM_COUNT = 4;
}
