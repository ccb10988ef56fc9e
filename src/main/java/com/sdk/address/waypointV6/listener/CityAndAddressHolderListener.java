package com.sdk.address.waypointV6.listener;

import android.text.Editable;

import com.sdk.address.waypointV6.widget.WayPointCityAndAddressHolder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 这个Holder里面的监听，包括整体选中，城市输入，地址输入
 */
public interface CityAndAddressHolderListener {

    /**
     * 当前Holder被选中
     *
     * @param holderView 当前Holder
     */
    void onHolderClicked(@NotNull WayPointCityAndAddressHolder holderView);

    /**
     * Holder索引变更
     *
     * @param index      变更后的Index
     * @param holderView 当前变更的Holder
     */
    void onHolderIndexChanged(int index, @NotNull WayPointCityAndAddressHolder holderView);

    /**
     * 城市名变更
     *
     * @param text       输入完后的文本
     * @param holderView 当前变更的Holder
     */
    void onCityTextChanged(@Nullable Editable text, @NotNull WayPointCityAndAddressHolder holderView);

    /**
     * 地址名变更
     *
     * @param text       输入完后的文本
     * @param holderView 当前变更的Holder
     */
    void onAddressTextChanged(@Nullable Editable text, @NotNull WayPointCityAndAddressHolder holderView);

}
