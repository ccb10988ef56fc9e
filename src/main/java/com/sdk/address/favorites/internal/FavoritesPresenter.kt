/*
 * Loads the places for the favorites list and pushes them to an IFavoritesView. refresh shows
 * progress, then either asks the suggestion API for common places first or goes straight to the
 * nearby-favorites repository. The repository is also the fallback when that request fails,
 * returns null or returns a nonzero errno. Each result is dropped if the fragment has detached;
 * otherwise the presenter shows the empty view and then either the list or error code 0.
 */
package com.sdk.address.favorites.internal

import android.content.Context
import com.didi.map.sdk.assistant.orange.Latlng
import com.sdk.poibase.PoiBaseApiFactory
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.favorites.FavoriteRepository
import com.sdk.poibase.model.IHttpListener
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.recsug.RpcRecSug
import java.io.IOException

class FavoritesPresenter(
    val context: Context?,
    val selectParam: PoiSelectParam<*, *>?,
    private val iView: IFavoritesView
) {

    /**
     * Prefers the uid from the user-info callback, then the param's userId, and returns an empty
     * string when neither is available.
     */
    private fun getUserId(): String {
        return selectParam?.getUserInfoCallback?.uid ?: selectParam?.userId ?: ""
    }

    fun refresh(showNewByFirst: Boolean) {
        iView.showProgress()
        if (showNewByFirst) {
            // loadCommonPoi returns false only when it cannot send a request because the param or
            // the context is null. Once it returns true, any fallback happens inside its callback.
            if (!loadCommonPoi()) {
                loadFavorites()
            }
        } else {
            loadFavorites()
        }
    }

    private fun loadFavorites() {
        val center = resolveLatlng()
        FavoriteRepository.getInstance().getFavoritesNearby(getUserId(), center.lat, center.lng) { code, favorites ->
            onFavoritesLoaded(code, favorites)
        }

    }

    private fun onFavoritesLoaded(code: Int, favorites: List<RpcPoi>?) {
        if (iView.isFragmentDetached()) {
            return
        }
        iView.showEmptyView()
        if (favorites != null && favorites.isNotEmpty()) {
            iView.showFavorites(favorites)
        } else {
            iView.showErrorCode(0)
        }
    }

    private fun loadCommonPoi(): Boolean {
        // The request fields are set on the clone, not on selectParam itself.
        val tga = selectParam?.clone()?: return false
        val ctx = context ?: return false
        tga.commonPoiType = "1"
        tga.isNeedCommon = 1
        // An addressType of 1 gives placeType 1. Any other value, for example 0 or 2, gives
        // placeType 2.
        if (selectParam.addressType == 1) {
            tga.placeType = 1
        } else {
            tga.placeType = 2
        }

        PoiBaseApiFactory.create(ctx).fetchRecSugForPoi(tga, object : IHttpListener<RpcRecSug> {
            override fun onSuccess(recSug: RpcRecSug?) {
                if (iView.isFragmentDetached()) {
                    return
                }
                // A null body or a nonzero errno falls back to the repository. An empty common_poi
                // list does not fall back; it shows error code 0 instead.
                if (recSug == null || recSug.errno != 0) {
                    loadFavorites()
                } else {
                    iView.showEmptyView()
                    if (recSug.common_poi != null && recSug.common_poi.isNotEmpty()) {
                        if (recSug.common_poi != null) {
                            iView.showFavorites(recSug.common_poi)
                        }
                    }else {
                        iView.showErrorCode(0)
                    }
                }
            }

            override fun onFail(e: IOException?) {
                if (iView.isFragmentDetached()) {
                    return
                }
                loadFavorites()
            }
        })

        return true
    }

    /**
     * Centers the nearby search on the start place's base_info when present, otherwise on
     * currentAddress. With neither present, the result is Latlng(0.0, 0.0).
     */
    private fun resolveLatlng() : Latlng{
        val start = selectParam?.startPoiAddressPair
        val pair = if (selectParam != null && start != null && start.rpcPoi != null) start.rpcPoi.base_info else null
        var center = pair ?: selectParam?.currentAddress
        return Latlng(center?.lat ?: 0.0,center?.lng ?: 0.0)
    }
}
