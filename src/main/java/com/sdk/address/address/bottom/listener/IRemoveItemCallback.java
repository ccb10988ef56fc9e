/*
 * Callback that receives the removed poi, which may be null.
 */
package com.sdk.address.address.bottom.listener;

import com.sdk.poibase.model.RpcPoi;

import org.jetbrains.annotations.Nullable;

public interface IRemoveItemCallback {
    void onItemRemoved(@Nullable RpcPoi poi);
}
