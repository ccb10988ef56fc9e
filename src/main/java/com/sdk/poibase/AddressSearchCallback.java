package com.sdk.poibase;

import android.content.Context;

import com.sdk.poibase.model.RpcPoi;

/** Told which place the user picked on a search page, and for which kind of address. */
public interface AddressSearchCallback {
    void onPoiSelected(Context context, RpcPoi poi, int addressType);
}
