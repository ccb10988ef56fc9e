package com.sdk.address.address.bottom;

import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 地址事件监听
 **/
public interface OnAddressSelectedListener {
    /**
     * 关闭事件
     */
    void onDismiss();

    /**
     * 文本内容发生变化
     *
     * @param text 变化后的文本
     */
    void onTextChanged(@NotNull String text);

    /**
     * 选择项
     *
     * @param item 选择项
     */
    void onSelectParam(@Nullable PoiSelectParam<?, ?> item);

    /**
     * 选择的地址
     *
     * @param poi 地址
     */
    void onPoiSelected(@Nullable RpcPoi poi);

    /**
     * The confirmed poi may be null, so handlers must check it before use.
     */
    void onPoiConfirmed(@Nullable RpcPoi poi, boolean isAutoConfirm);
}
