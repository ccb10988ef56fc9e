/*
 * Adds three status codes to BaseClickBubbleParam for a traffic bubble; toString prints only the
 * three fields declared here and does not call the superclass version.
 */
package com.didi.map.core.element;

import androidx.annotation.Keep;

/**
 * 出行事件气泡参数
 */
@Keep
public class TrafficBubbleShowParam extends BaseClickBubbleParam {

    /**
     * 类型状态
     */
    public int typeStatus;

    public int subTypeStatus;

    /**
     * 气泡文案状态
     */
    public int bubbleTextStatus;


    @Override
    public String toString() {
        return "TrafficBubbleShowParam{" +
                "typeStatus=" + typeStatus +
                ", subTypeStatus=" + subTypeStatus +
                ", bubbleTextStatus=" + bubbleTextStatus +
                '}';
    }
}
