/*
 * Contract for refreshing one adapter item, chosen by a nullable poi id.
 */
package com.sdk.address.address.bottom;

import org.jetbrains.annotations.Nullable;

public interface IBottomAddressAdapter {

    /**
     * 更新标题
     *
     * @param title 标题
     */
    void updateItem(@Nullable String poiId);
}
