package com.didi.sdk.map.common.base.newbubble;

/** What a pin bubble shows: its text (DEFAULT) or a picture (LAYOUT_IMAGE). */
public enum NewCommonBubbleViewType {
    DEFAULT,
    LAYOUT_IMAGE
}
