package com.didi.sdk.map.common.base.newbubble;

/** The label on a bubble's place picture: none, a real photo, or a pick-up guide picture. */
public enum NewCommonBubbleRealPicLabelType {
    NONE,
    REAL_PIC,
    PIC_GUIDE
}
