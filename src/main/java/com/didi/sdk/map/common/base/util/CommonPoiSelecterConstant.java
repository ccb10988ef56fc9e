/*
 * Shared string constants for the POI selection flow: operation names, language tags, confirm-mode
 * names and click-source tags. Each is a compile-time constant, so Java copies the literal into
 * every caller at compile time, and a changed value here takes effect only once those callers are
 * recompiled.
 */
package com.didi.sdk.map.common.base.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CommonPoiSelecterConstant {

    public static final String OPERATION_KEY = "operation_key";
    public static final String DEFAULT_OPERATION = "default"; // 默认业务
    public static final String DRAGMAP_OPERATION = "drag_map"; // 地图移动业务
    public static final String FOLLOW_OPERATION = "follow_location";
    public static final String BACKTOLOC_OPERATION = "back_to_loc"; // 回到定位点业务
    public static final String RECPOI_OPERATION = "rec_poi"; // 推荐 Poi 业务
    public static final String SUGPOI_OPERATION = "sug_poi"; // 点击 sug Poi 业务
    public static final String TAB_OPERATION = "tab_poi"; // 点击页签 Poi 业务
    public static final String CHANGEPROD_OPERATION = "change_product"; // 切换页签业务
    public static final String CHANGEPROD_SUB_OPERATION = "change_sub_product"; // 切换二级页签业务
    public static final String CHANGECITY_OPERATION = "change_city"; // 切换城市
    public static final String CHANGELANG_OPERATION = "change_lang"; // 切换语言
    public static final String LOCPOIINVALID_OPERATION = "loc_poi_invalid"; // 地点为定位点，但是 POI 信息无效
    public static final String REC_TAB_HEAD_OPERATION = "rec_tab_head";
    public static final String SUG_LIST_TAIL_OPERATION = "sug_list_tail";
    public static final String SCAN_QR_POI_OPERATION = "scan_QR_poi";
    /**
     * SOURCE retention means the compiler drops this annotation, so it can serve only as a marker
     * in source and for tools; it declares no members and has no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PoiConfirmMode {

    }

    /**
     * Language tags in BCP 47 form, with the region included.
     */
    public static final String LANG_CN = "zh-CN";
    public static final String LANG_EN_US = "en-US";
    /**
     * Confirm-mode names; most end in _mode but DEPARTURE and SELECT_FUNCTION do not, so match
     * them by constant rather than by suffix.
     */
    public static final String COMMON_ADDRESS_CONFIRM = "common_address_confirm_mode";
    public static final String UNKNOWN = "unknown";
    public static final String SELECT_FUNCTION = "select_function";
    public static final String DESTIANTION_CONFIRM = "destination_confirm_mode";
    public static final String DEPARTURE = "departure";
    public static final String MINIBUS_DESTINATION_CONFIRM = "minibus_destination_confirm_mode";
    public static final String MINIBUS_DEPARTURE_CONFIRM = "minibus_departure_confirm_mode";

    /**
     * The value ends in _confirm while the name ends in _MODIFY; code comparing against it sees
     * only the value.
     */
    public static final String ORDER_AFTER_START_POI_MODIFY = "order_after_start_poi_confirm";

    /**
     * 显示了可点击的推荐点
     */
    public static final String CLICK_REC_POINT = "click_poi";
    /**
     * 显示了列表中的 POI
     */
    public static final String CLICK_CARD_LIST_POI = "click_card_list_poi";
    /**
     * search poi
     */
    public static final String CLICK_SEARCH_POI = "search_poi";

    /**
     * 地址簿业务
     */
    public static final String ADDRESS_COMMON = "address_book";

    /**
     * 手动指定上车点
     */
    public static final String SPECIFY_COORDINATE = "specify_coordinate";

}
