package com.sdk.poibase.data.storage.favorites;

/**
 * FavoriteDBProxy delivers this on the main thread; code 14 means the cap was reached.
 */
public interface IFavoriteDBCallback<T> {
    /**
     * @param code 0:成功; 其他:失败
     */
    void onResult(int code, T result);
}
