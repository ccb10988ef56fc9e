/*
 * View contract for a favorites screen: progress, empty, error code or list states, plus a
 * detached check before any update.
 */
package com.sdk.address.favorites.internal;

import com.sdk.poibase.model.RpcPoi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface IFavoritesView {
    void showProgress();

    boolean isFragmentDetached();

    void showEmptyView();

    void showErrorCode(int code);

    void showFavorites(@NotNull List<? extends RpcPoi> list);
}
