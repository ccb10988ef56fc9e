package com.sdk.poibase;

import android.content.Context;

/**
 * 位址选择器回调
 */
public interface AddressManagerCallback {

    void onAddressSelected(Context context, double lat, double lng, String hash);

    /**
     * Returns false unless an implementation overrides it.
     */
    default boolean isAddressHandled(){
        return false;
    }

    /**
     * Whether the user still has to sign in; false unless an implementation overrides it.
     */
    default boolean isNotLogin() {
        return false;
    }
}
