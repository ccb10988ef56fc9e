package com.sdk.address.address.bottom

import com.sdk.address.favorites.IFavoriteCallback

/**
 * Redraws the list once a place is added to or removed from the favourites, so its star shows the
 * new state. The presenter tells the user about success and failure.
 */
class FavoriteCallback(private val container: BottomAddressRvContainer) : IFavoriteCallback {
    override fun onSuccess(poiId: String) {
        container.refreshAdapter()
    }

    override fun onError(errno: Int, message: String?) {
    }
}
