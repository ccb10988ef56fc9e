/*
 * Wraps the callback a WebView uses to receive a geolocation permission decision for an origin.
 * invoke forwards the origin, the allow flag and the retain flag unchanged, and does nothing when
 * no native callback was supplied.
 */
package com.didi.onehybrid.android.wrapper;

import android.webkit.GeolocationPermissions;

import com.didi.onehybrid.api.wrapper.IGeolocationPermissionsCallback;

import org.jetbrains.annotations.Nullable;

public final class GeolocationPermissionsCallbackImpl implements IGeolocationPermissionsCallback {

    @Nullable
    public final GeolocationPermissions.Callback callback;
    public GeolocationPermissionsCallbackImpl(@Nullable GeolocationPermissions.Callback nativeCallback) {
        this.callback = nativeCallback;
    }

    @Override
    public void invoke(@Nullable String origin, boolean allow, boolean retain) {
        // If the native callback is null, the decision is dropped and the platform is never
        // answered.
        if (callback != null) {
            callback.invoke(origin, allow, retain);
        }
    }

    @Nullable
    public final GeolocationPermissions.Callback getNativeCallback() {
        return callback;
    }

    @Override
    @Nullable
    public Object getTag() {
        return callback;
    }
}
