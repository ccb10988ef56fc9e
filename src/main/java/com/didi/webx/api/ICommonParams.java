/*
 * Supplies the map coordinates, city id and a login token that may be null. The library takes it
 * through IInit.setCommonParams.
 */
package com.didi.webx.api;

import androidx.annotation.Keep;

import org.jetbrains.annotations.Nullable;

@Keep
public interface ICommonParams{

    double getLongitude();
    double getLatitude();
    int getCityId();
    @Nullable
    String getLoginToken();
}
