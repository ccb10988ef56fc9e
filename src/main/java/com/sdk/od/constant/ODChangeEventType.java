/*
 * Names the kinds of change passed as eventType to the IPoiModelListener callbacks.
 */
package com.sdk.od.constant;

public enum ODChangeEventType {
    Unknown,        //未知
    SwitchTab,      // 切换
    SelectPoi,      // 地图手动选择单个Poi
    CustomChange,   // 自定义变更
    Trans;          // 交换

    /**
     * Builds a new array on each call, in declaration order.
     */
    public static final ODChangeEventType[] getAll() {

        return new ODChangeEventType[]{Unknown, SwitchTab, SelectPoi, CustomChange, Trans};
    }
}
