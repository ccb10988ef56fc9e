/*
 * Names two check kinds: switching tabs, and manually selecting a single poi on the map.
 */
package com.sdk.od.model;

public enum ODCheckDataType {
    SwitchTab,      // 切换
    SelectPoi;      // 地图手动选择单个Poi

    public static final ODCheckDataType[] getAll() {

        return new ODCheckDataType[]{SwitchTab, SelectPoi};
    }
}
