package com.didi.map.element.card.entity;

import android.view.View;

/**
 * 地图上浮层回调
 */
public interface IMapFlowCardDialogListener {
    /**
     * 点击地图上浮层
     */
    void onCardClick(View view);

    /**
     * 地图上浮层消失
     */
    void onCardDismiss();
}
