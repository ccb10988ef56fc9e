/*
 * Two display states of a wrapped feed card, hidden or shown.
 */
package com.didi.casper.core.business.view;

/**
 * 卡片展示状态
 */
public enum CAFeedCardWrapperViewDisplayState {
    CAFeedCardWrapperViewDisplayStateHidden, //卡片隐藏态
    CAFeedCardWrapperViewDisplayStateShow //卡片显示态
}
