/*
 * Holds shared constants for the address SDK: broadcast action strings, extra keys for the
 * map-choose and mini bus pages, numeric type and mode codes, language tags, paging and default
 * flags.
 */
package com.sdk.address.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constent {
    /**
     * Holds the same string as MAP_CHOOSE_PRE_PAGE_KEY, so both names refer to one key.
     */
    public static final String MAP_CHOOSE_PRE_PAGE_PARAM = "map_choose_pre_page_param";
    /**
     * These three are static but not final, so any code can reassign them at runtime. They are
     * also not compile-time constants, so they cannot serve as switch case labels.
     */
    public static int CURRENT_STATE_ONE = 1;
    public static int CURRENT_STATE_TWO = 2;
    public static int CURRENT_STATE_THREE = 3;
    /**
     * Receivers that filter by action match these exact strings. Each value must stay distinct,
     * for example the _FOR_INNER city action, which differs from CITY_SELECTED_ACTION only by its
     * suffix.
     */
    public static final String ADDRESS_SELECTED_ACTION = "sdk_address_address_selected_action";
    public static final String HOME_AND_COMPANY_SELECTED_ACTION = "sdk_address_home_and_company_selected_action";
    public static final String DEPARTURE_SELECTED_ACTION = "sdk_address_departure_selected_action";
    public static final String STATION_SELECTED_ACTION = "sdk_address_station_selected_action";
    public static final String CITY_SELECTED_ACTION = "sdk_address_city_selected_action";
    public static final String CITY_SELECTED_ACTION_FOR_INNER = "sdk_address_city_selected_action_for_inner";
    public static final String LOGOUT_BROADCAST_ACTION = "sdk_address_logout_broadcast_action";
    public static final String DESTINATION_SELECTED_ACTION = "sdk_address_destination_selected_action";
    public static final String UPDATE_COMPANY_ADDRESS_ACTION = "sdk_address_update_company_address";
    public static final String MINIBUS_SELECTED_ACTION = "sdk_address_minibus_selected_action";
    public static final String MINIBUS_CONFIRM_SELECTED_ACTION = "sdk_address_minibus_confirm_selected_action";
    /**
     * Pick type codes 1 and 2. Unlike the CURRENT_STATE values these are final.
     */
    public static final int PICK_TYPE_ONE = 1;
    public static final int PICK_TYPE_TWO = 2;
    public static final String FINISH_SUG_ACTIVITY_ACTION = "sdk_address_finish_sug_activity";
    public static final String REC_LEFT_DRAG_ACTION = "sdk_address_rec_left_drag_action";
    public static final String PARAM_MINI_BUS_TYPE = "param_mini_bus_type";
    /**
     * Language tags in language-REGION form.
     */
    public static final String LANG_ZH_CN = "zh-CN";
    public static final String LANG_EN_US = "en-US";
    public static final String PARAM_MINI_BUS_PAGE_STYLE = "param_mini_bus_page_style";

    /**
     * Choose type codes 1 and 2.
     */
    public static final int CHOOSE_TYPE_PRIMARY = 1;
    public static final int CHOOSE_TYPE_SECONDARY = 2;

    /**
     * SOURCE retention means the compiler discards this annotation, so it has no effect at
     * runtime. It declares no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ReportPoiBtnFromSource {
    }

    /**
     * 从数据处返回，进入Poi确认页
     */
    public static final String ENTER_POI_CONFIRM_BY_ADDRESS_PAGE = "enter_poi_confirm_by_address_page";

    /**
     * 在驾车途径点页面进入Poi确认页
     */
    public static final String ENTER_POI_CONFIRM_BY_WAY_POINT_PAGE = "enter_poi_confirm_by_way_point_page";

    public static final String DROPOFF_CONFIRM_ENTRANCE = "map_dropoff_confirm_entrance";


    /**
     * 搜索记录开关
     */
    public static final String SEARCH_RECORD_SWITCH = "SEARCH_RECORD_SWITCH";
    /**
     * Extra key, distinct from MAP_CHOOSE_PRE_PAGE_PARAM.
     */
    public static final String MAP_CHOOSE_TYPE_PARAM = "map_choose_type_param";

    /**
     * Choose mode codes, with 0 as none and 1 as default.
     */
    public static final int CHOOSE_MODE_NONE = 0;
    public static final int CHOOSE_MODE_DEFAULT = 1;
    public static final String MAP_DESTINATION_MODE_PARAM = "map_destination_mode_param";
    /**
     * 控件开关标识
     */
    public static final boolean ENABLE_FLAG_OFF = false;
    /**
     * 默认分页
     */
    public static final int DEFAULT_PAGE_SIZE = 20;

    /**
     * View mode codes 1 and 2.
     */
    public static final int VIEW_MODE_ONE = 1;

    public static final int VIEW_MODE_TWO = 2;
    /**
     * 搜索结果页 从推荐页进入目的地时 来源
     */
    public static final String SUG_MAP_CHOOSE_TYPE = "sug_map_choose_t";
    /**
     * Every map-choose type value here ends in "_map_choose_t". A new one must keep a distinct
     * value.
     */
    public static final String NO_SUG_MAP_CHOOSE_TYPE = "no_sug_map_choose_t";
    /**
     * 从首页的推荐条目 进入地图
     */
    public static final String REC_MAP_CHOOSE_TYPE = "rec_map_choose_t";
    /**
     * suggest search bottom map choose type
     */
    public static final String SUG_BOTTOM_MAP_CHOOSE_TYPE = "sug_bottom_map_choose_t";
    /**
     * from home top tab category page map icon
     */
    public static final String TOP_TAB_MAP_CHOOSE_TYPE = "top_tab_map_choose_t";
    /**
     * Unlike the map-choose types above, this value has no "_map_choose_t" suffix.
     */
    public static final String TOP_TIP_SEARCH_ENTRANCE = "top_tip_content_search_entrance";
    /**
     * from home and company address page two click map
     */
    public static final String HOME_COMPANY_MAP_CHOOSE_TYPE = "home_company_map_choose_t";
    /**
     * from specify coordinate map choose
     */
    public static final String SPECIFY_COORDINATE_MAP_CHOOSE_TYPE = "specify_coordinate_map_choose_t";
    /**
     * search confirm get result from guess
     */
    public static final String SEARCH_CONFIRM_FROM_GUESS = "search_confirm_from_guess";

    public static final String MAP_CHOOSE_PRE_PAGE_KEY = "map_choose_pre_page_param";

    /**
     * Hyphenated, unlike the underscore-separated keys.
     */
    public static final String MAP_ADDRESS_TAG = "map-address";
    /**
     * 默认可选取
     */
    public static final boolean DEFAULT_DISABLED_FLAG = false;
}
