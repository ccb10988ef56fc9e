package com.didi.onehybrid.api.wrapper;

import org.jetbrains.annotations.Nullable;

/**
 * Implementations answer a geolocation prompt through invoke; origin is allowed to be null, so it
 * cannot be assumed to be present.
 */
public interface IGeolocationPermissionsCallback extends IOrigin {

    /**
     *  Informs the WebView whether a geolocation permission state should be set.
     *  @param origin The origin for which geolocation permissions are to be updated.
     *  @param allow Whether or not the origin should be allowed to use geolocation.
     *  @param retain Whether the permission should be retained beyond the lifetime of
     *  a page currently being displayed by a WebView. Note that permissions may not
     *  be persisted by the underlying implementation, or persisted for a very short
     *  period of time.
     */
    public void invoke(@Nullable String origin, boolean allow, boolean retain);

}
