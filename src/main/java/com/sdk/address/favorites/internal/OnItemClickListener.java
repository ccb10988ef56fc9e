package com.sdk.address.favorites.internal;

import com.sdk.poibase.model.RpcPoi;

import org.jetbrains.annotations.NotNull;

public interface OnItemClickListener {
    /**
     * The clicked poi is never null. The position is passed through as the caller supplies it.
     */
    void onItemClick(@NotNull RpcPoi rpcPoi, int position);
}
