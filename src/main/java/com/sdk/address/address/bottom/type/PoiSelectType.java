/*
 * Enum of five poi selection modes, from plain selection to reporting a poi.
 */
package com.sdk.address.address.bottom.type;

public enum PoiSelectType {

    POI_SELECT,

    /** 途径点选择 */
    WAY_POINT,

    /** 出发地确认 */
    DEPARTURE_CONFIRM,

    /** 目的地确认 */
    DESTINATION_CONFIRM,
    /**
     * 地址纠错
     * */
    REPORT_POI;

    /**
     * Returns a new array in declaration order, so callers may modify it freely.
     */
    public static PoiSelectType[] getAll() {
        return new PoiSelectType[] {POI_SELECT, WAY_POINT, DEPARTURE_CONFIRM, DESTINATION_CONFIRM, REPORT_POI};
    }
}
