package com.didi.casper.core.activity;

import android.app.Activity;

import com.didi.casper.core.base.protocol.CAResponseCallback;

import java.util.Map;

import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 处理界面的打开、关闭以及传参等功能
 */
public interface CACasperActivityNavigationHandlerProtocol {

    /**
     * 跳转到下一个界面
     * @param activity 当前界面的 Activity 实例
     * @param params 传递的参数
     * @param callback 结果回调
     */
    default void push(@Nullable Activity activity, @Nullable Map<String, ?> params, @Nullable CAResponseCallback callback) {
    }

    /**
     * 关闭当前的界面，返回之前的界面
     * @param activity 当前的 Activity 实例
     * @param params 当前的 Activity 返回的参数
     * @param callback 结果回调
     */
    default void pop(@Nullable Activity activity, @Nullable Map<String, ?> params, @Nullable CAResponseCallback callback) {
    }

    /**
     * 关闭当前的所有界面，直到第一个界面
     */
    default void popToRoot(@Nullable Activity activity, @Nullable Map<String, ?> params, @Nullable CAResponseCallback callback) {
    }

    /**
     * 释放申请的资源
     * @param activity 所在Activity的实例
     */
    default void release(@Nullable Activity activity) {
    }

    /**
     * 获取界面的参数
     * @param activity 所在Activity的实例
     */
    @NotNull
    default Map<String, Object> getParams(@Nullable Activity activity) {
        // Every method here defaults to doing nothing, so a handler overrides only what it
        // supports. This result is @NotNull, so an override must never return null.
        return MapsKt.emptyMap();
    }

    /**
     * 处理界面统一的状态栏样式
     * @param activity 所在Activity的实例
     * @param s 样式参数
     */
    default void setStatusBarStyle(@Nullable Activity activity, @Nullable String s) {
    }
}
