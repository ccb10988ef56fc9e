/*
 * Receives a chosen favorite place, possibly null, and a request to show again.
 */
package com.sdk.address.favorites.internal;

import com.sdk.poibase.model.RpcPoi;

import org.jetbrains.annotations.Nullable;

public interface OnFavoritesActionListener {
    void reviveShow();

    void onFavoriteSelected(@Nullable RpcPoi rpcPoi);
}
