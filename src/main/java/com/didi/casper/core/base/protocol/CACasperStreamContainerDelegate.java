/*
 * Lets a stream container delegate build the view for each card model, show refresh state and take
 * new parameter maps. Only createCardView must be implemented; the other two default to doing
 * nothing, and null is allowed for the params map and the returned view.
 */
package com.didi.casper.core.base.protocol;

import android.content.Context;
import android.view.View;

import com.didi.casper.core.business.model.CACasperCardModel;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CACasperStreamContainerDelegate {
    /**
     * 创建Feed流卡片view
     */
    @Nullable
    View createCardView(@NotNull Context context, @NotNull CACasperCardModel cardModel);

    /**
     * 设置刷新状态
     */
    default void setRefreshing(boolean isRefreshing) {
    }

    /**
     * 更新参数配置
     *
     * @param params 参数配置
     */
    default void updateParams(@Nullable Map<String, ?> params) {
    }
}
