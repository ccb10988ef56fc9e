/*
 * Per-page settings that a card view reads when the user acts. DepartureRecCardView and
 * StationCardParentView fetch the callback through getCallback. They skip their confirm or cancel
 * calls whenever either the config or its callback is null.
 */
package com.didi.map.element.card.entity;

import androidx.annotation.NonNull;

public class MapFlowInputConfig {
    /**
     * 卡片类型
     */
    public int cardType;

    /**
     * 开关和回调
     */
    public MapFlowControllCallback callback;

    /**
     * Starts false, and only setTouchable changes it.
     */
    public boolean touchable = false;

    /**
     * 页面id
     */
    public String pageId;

    public int getCardType() {
        return cardType;
    }

    public String getPageId() {
        return pageId;
    }

    public MapFlowControllCallback getCallback() {
        return callback;
    }

    public boolean isTouchable() {
        return touchable;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public void setCallback(MapFlowControllCallback callback) {
        this.callback = callback;
    }

    /**
     * The only constructor requires a page id and a callback. cardType stays 0, which is
     * TYPE_LEGACY, until setCardType is called.
     */
    public MapFlowInputConfig(@NonNull String pageId,
                              @NonNull MapFlowControllCallback callback) {
        this.pageId = pageId;
        this.callback = callback;
    }
}
