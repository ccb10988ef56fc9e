package com.sdk.address.waypointV6.listener;

import android.widget.EditText;

import com.sdk.poibase.PoiSelectParam;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Callbacks from the way-point search header. Query text and display value may be null; the
 * selected POI params and the focused editor are annotated non-null.
 */
public interface WayPointHeaderListener {

    /**
     * 增加途经点
     */
    void onAddWayPoint();

    /**
     * 删除途经点
     */
    void onDeleteWayPoint();

    /**
     * 途经点文字变化
     *
     * @param requestType  请求类型
     * @param newQueryText 新输入的文字
     */
    void onHeaderTextChanged(int requestType, @Nullable String newQueryText);

    /**
     * 点击途经点
     */
    void onHeaderClick();

    /**
     * 页面关闭
     */
    void onHeaderBack();

    /**
     * @param requestType  requestType，根据type刷新相应的Holder
     * @param params       点击的POI
     * @param displayValue 显示的文本
     */
    void onPoiSelected(int requestType, @NotNull PoiSelectParam<?, ?> params, @Nullable String displayValue);

    /**
     * 焦点变化
     *
     * @param hasFocus     是否获取焦点
     * @param headerEditor 搜索的EditText
     */
    void onFocusChanged(boolean hasFocus, @NotNull EditText headerEditor);

}
