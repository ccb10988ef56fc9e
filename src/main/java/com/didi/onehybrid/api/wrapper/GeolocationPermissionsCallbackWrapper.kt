/*
 * Forwards geolocation permission answers and tag lookups to the wrapped callback.
 */
package com.didi.onehybrid.api.wrapper

class GeolocationPermissionsCallbackWrapper(val delegate: IGeolocationPermissionsCallback) : IGeolocationPermissionsCallback {

    /**
     * Declared as an operator, so callers can write wrapper(origin, allow, retain).
     */
    override operator fun invoke(origin: String?, allow: Boolean, retain: Boolean) {
        delegate.invoke(origin, allow, retain)
    }

    override fun getTag(): Any? {
        return delegate.tag
    }
}
