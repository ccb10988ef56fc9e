/*
 * Traffic icon display categories; MapTrafficIcon.trafficType defaults to NONE.
 */
package com.didi.map.core.element;

import androidx.annotation.Keep;

@Keep
public enum MapTraffictTypeEnum {
    NONE,
    ECO_ICON, //单图标
    ECO_BUBBLE,//单气泡
    BLOCK_ECO_MIX_BUBBLE,//出行事件和生态气泡混合气泡
}
