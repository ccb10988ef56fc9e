/*
 * Wraps FavoriteRepository so callers can add, cancel, check and locally delete favorite POIs, and
 * turns repository callbacks into IFavoriteCallback success or error calls. Adding and removing
 * first fill any blank map, coordinate or requester fields of the caller's PoiSelectParam,
 * changing that object in place, and then pass it to the repository. Each result goes through one
 * of two dispatch helpers: success reports a POI id, and anything else reports the code and
 * message.
 */
package com.sdk.address.favorites

import android.content.Context

import com.sdk.poibase.PoiBaseLibApolloUtil
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.data.storage.favorites.IFavoriteDBCallback
import com.sdk.poibase.favorites.FavoriteRepository
import com.sdk.poibase.model.RpcPoi

object FavoriteManager {

    /**
     * 成功码
     */
    const val SUCCESS_CODE = 0

    /**
     * 错误码
     */
    const val ERROR_CODE = -1

    const val MAX_FAVORITES = 14

    /**
     * 统一回调——基于 [RpcPoi] 的结果分发
     */
    private fun dispatchPoiResult(
        callback: IFavoriteCallback?,
        rpcPoi: RpcPoi,
        code: Int,
        message: String?
    ) {
        // Only a code equal to SUCCESS_CODE (0) counts as success; any other value, not just
        // ERROR_CODE, goes to onError.
        if (code == SUCCESS_CODE) {
            // If the POI has no base_info or no poi_id, success is reported with an empty id.
            callback?.onSuccess(rpcPoi.base_info?.poi_id ?: "")
        } else {
            callback?.onError(code, message)
        }
    }

    /**
     * 统一回调——仅基于 poiId 的结果分发（用于删除场景）
     */
    private fun dispatchPoiIdResult(
        callback: IFavoriteCallback?,
        poiId: String,
        code: Int,
        message: String?
    ) {
        // The id reported is the caller's poiId, not one taken from the repository result.
        if (code == SUCCESS_CODE) {
            callback?.onSuccess(poiId)
        } else {
            callback?.onError(code, message)
        }
    }

    /**
     * 添加收藏
     * @param param [PoiSelectParam]
     * @param rpcPoi 收藏点
     */
    fun addFavorite(param: PoiSelectParam<*, *>, rpcPoi: RpcPoi, callback: IFavoriteCallback?) {
        fillDefaultParams(param)
        FavoriteRepository.getInstance().addFavorite(param, rpcPoi) { code, message ->
            dispatchPoiResult(callback, rpcPoi, code, message)
        }
    }

    /**
     * 取消收藏
     * @param param [PoiSelectParam]
     * @param poiId 收藏点ID
     */
    fun removeFavorite(param: PoiSelectParam<*, *>, poiId: String, callback: IFavoriteCallback?) {
        fillDefaultParams(param)
        val dbCallback = IFavoriteDBCallback<String> { code, message ->
            dispatchPoiIdResult(callback, poiId, code, message)
        }
        FavoriteRepository.getInstance().cancelFavorite(param, poiId, dbCallback)
    }

    /**
     * 是否已收藏
     */
    fun isFavorite(poiId: String?): Boolean {
        // A null or empty id returns false without querying the repository.
        if (poiId.isNullOrEmpty()) return false
        return FavoriteRepository.getInstance().isFavorite(poiId)
    }

    /**
     * 收藏相关的 Apollo 开关
     */
    fun isApolloEnabled(): Boolean {
        return PoiBaseLibApolloUtil.isFavoritesEnabled()
    }

    /**
     * 删除本地收藏点
     */
    fun deleteFavorite(context: Context, poiId: String?) {
        // A null or empty id is ignored; otherwise the delete runs for the repository's current
        // user with no callback, so the caller gets no result.
        if (!poiId.isNullOrEmpty()) {
            FavoriteRepository.getInstance().run { removeFavoriteLocal(currentUserId, poiId, null) }
        }
    }

    /**
     * 填充默认查询参数（mapType / coordinateType / requesterType）
     */
    fun fillDefaultParams(param: PoiSelectParam<*, *>) {
        // Each field is set only when null or empty, so values the caller set are kept; e.g. a
        // param with only coordinateType set gets mapType "dmap" and requesterType "1".
        if (param.mapType.isNullOrEmpty()) {
            param.mapType = "dmap"
        }
        if (param.coordinateType.isNullOrEmpty()) {
            param.coordinateType = "gcj02"
        }
        if (param.requesterType.isNullOrEmpty()) {
            param.requesterType = "1"
        }
    }

}
