package com.didi.common.map.constant;

/**
 * Languages the map labels can be drawn in.
 */
public enum DiDiMapLanguage {
    LAN_CHINESE,
    LAN_ENGLISH,
    LAN_CHINESE_FON
}
