/*
 * Lets a feed container ask its host to build the view for each card model and, optionally, show
 * refresh state. Only createCardView must be implemented, and it may return null.
 */
package com.didi.casper.core.base.protocol;

import android.content.Context;
import android.view.View;

import com.didi.casper.core.business.model.CACasperCardModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CACasperFeedContainerDelegate {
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
}
